package a4;

import java.util.Iterator;

/**
 * Stand-in for Guava's UnmodifiableIterator under the optimizer's name.
 */
public abstract class m1_2 implements Iterator {
}
