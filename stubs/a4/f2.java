package a4;

import com.google.common.base.Predicate;

import java.util.Set;

/**
 * Stand-in for Guava's package-private Sets.FilteredSet: the backing set (a) and predicate (b)
 * AppUtils.filterSet reads when it combines filters.
 */
public class f2 {
    public final Object a;
    public final Predicate b;

    public f2(Set unfiltered, Predicate predicate) {
        this.a = unfiltered;
        this.b = predicate;
    }
}
