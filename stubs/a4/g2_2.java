package a4;

import java.util.SortedSet;

import com.google.common.base.Predicate;

/**
 * Stand-in for Guava's package-private Sets.FilteredSortedSet, a FilteredSet over a sorted set.
 */
public class g2_2 extends f2 {
    public g2_2(SortedSet unfiltered, Predicate predicate) {
        super(unfiltered, predicate);
    }
}
