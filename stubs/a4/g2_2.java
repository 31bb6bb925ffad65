package a4;

import java.util.SortedSet;

import z3.h_2;

/**
 * Stand-in for Guava's package-private Sets.FilteredSortedSet, a FilteredSet over a sorted set.
 */
public class g2_2 extends f2 {
    public g2_2(SortedSet unfiltered, h_2 predicate) {
        super(unfiltered, predicate);
    }
}
