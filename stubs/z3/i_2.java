package z3;

import java.util.List;

/**
 * Stand-in for Guava's package-private Predicates.AndPredicate: true when every component is.
 */
public class i_2 implements h_2 {
    public final List<? extends h_2> components;

    public i_2(List<? extends h_2> components) {
        this.components = components;
    }

    @Override
    public boolean apply(Object input) {
        for (h_2 component : components) {
            if (!component.apply(input)) {
                return false;
            }
        }
        return true;
    }
}
