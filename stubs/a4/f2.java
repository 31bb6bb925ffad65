package a4;

import java.util.Set;

import z3.h_2;

/**
 * Stand-in for Guava's package-private Sets.FilteredSet: the backing set (a) and predicate (b)
 * AppUtils.filterSet reads when it combines filters.
 */
public class f2 {
    public final Object a;
    public final h_2 b;

    public f2(Set unfiltered, h_2 predicate) {
        this.a = unfiltered;
        this.b = predicate;
    }
}
