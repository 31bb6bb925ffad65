package r;

/**
 * Stand-in for ConstraintLayout's ConstraintWidgetContainer under the optimizer's names; s() and
 * m() are its width and height.
 */
public class g_2 extends f_2 {
    public int s() {
        return W;
    }

    public int m() {
        return X;
    }
}
