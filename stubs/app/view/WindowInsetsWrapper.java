package app.view;

/**
 * Stand-in for androidx WindowInsetsCompat under the member names ViewPager's insets listener in
 * DataHolder uses (system window insets, consumed state, replace).
 */
public class WindowInsetsWrapper {
    public final Impl impl = new Impl();

    public int getInsetLeft() {
        return 0;
    }

    public int getInsetTop() {
        return 0;
    }

    public int getInsetRight() {
        return 0;
    }

    public int getInsetBottom() {
        return 0;
    }

    public WindowInsetsWrapper replaceInsets(int left, int top, int right, int bottom) {
        return this;
    }

    /** Stand-in for WindowInsetsCompat's private implementation object. */
    public static class Impl {
        public boolean isConsumed() {
            return false;
        }
    }
}
