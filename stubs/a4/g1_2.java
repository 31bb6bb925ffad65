package a4;

/**
 * Stand-in for Guava's ImmutableSet under the optimizer's name; only used as a parameter type of
 * AppUtils.combine.
 */
public class g1_2 {
}
