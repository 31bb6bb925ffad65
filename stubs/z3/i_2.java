/*
 * Unlike Guava's AndPredicate, this stub lacks equals and hashCode, so instances with equal
 * components are unequal.
 */
package z3;

import com.google.common.base.Predicate;

import java.util.List;

/**
 * Stand-in for Guava's package-private Predicates.AndPredicate: true when every component is.
 */
public class i_2 implements Predicate {
    public final List<? extends Predicate> components;

    public i_2(List<? extends Predicate> components) {
        this.components = components;
    }

    @Override
    public boolean apply(Object input) {
        for (Predicate component : components) {
            if (!component.apply(input)) {
                return false;
            }
        }
        return true;
    }
}
