package z3;

/**
 * Stand-in for Guava's Predicate under the optimizer's name.
 */
public interface h_2 {
    boolean apply(Object input);
}
