package a4;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * Stand-in for Guava's Sets.union view (a SetView over two sets) under the optimizer's name, as
 * AppUtils.combine builds it.
 */
public class e2_2 {
    public final ImmutableSet first;
    public final Set second;

    public e2_2(ImmutableSet first, Set second) {
        this.first = first;
        this.second = second;
    }
}
