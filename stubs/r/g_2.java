package r;

/**
 * Stand-in for ConstraintLayout's ConstraintWidgetContainer, a ConstraintWidget (f_2 here) with
 * its width and height.
 */
public class g_2 extends f_2 {
    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
