package r;

/**
 * Stand-in for ConstraintLayout's ConstraintWidget under the optimizer's field names, as
 * StorageUtils.applyMatchParentConstraints (the solver's match-parent check) uses them.
 */
public class f_2 {
    public int o, p_3, a0, b0, W, X, c0, d0, e0, i0;
    public e_2[] U = new e_2[2];
    public final Anchor J = new Anchor(), K = new Anchor(), L = new Anchor(), M = new Anchor(), N = new Anchor();

    /** Stand-in for ConstraintAnchor: its margin (g) and solver variable (i). */
    public static class Anchor {
        public int g;
        public Object i;
    }
}
