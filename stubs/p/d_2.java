package p;

import r.f_2;

/**
 * Stand-in for ConstraintLayout's LinearSystem under the optimizer's names: k creates the
 * variable of an anchor, d fixes a variable to a value.
 */
public class d_2 {
    public Object k(f_2.Anchor anchor) {
        return anchor;
    }

    public void d(Object variable, int value) {
    }
}
