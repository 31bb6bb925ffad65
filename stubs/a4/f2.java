package a4;

import com.google.common.base.Predicate;

import java.util.Set;

/**
 * Stand-in for Guava's package-private Sets.FilteredSet: the backing set and predicate
 * AppUtils.filterSet reads when it combines filters.
 */
public class f2 {
    public final Object unfiltered;
    public final Predicate predicate;

    public f2(Set unfiltered, Predicate predicate) {
        this.unfiltered = unfiltered;
        this.predicate = predicate;
    }
}
