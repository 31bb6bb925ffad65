package a4;

import java.util.Map;

/**
 * Stand-in for Guava's Multimap under the optimizer's name; b() is asMap().
 */
public interface q1_2 {
    Map b();
}
