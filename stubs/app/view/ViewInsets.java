package app.view;

import android.view.View;

/**
 * Stand-in for ViewCompat's insets dispatch (onApplyWindowInsets, dispatchApplyWindowInsets) as
 * ViewPager's insets listener in DataHolder calls it. The insets come back as given.
 */
public abstract class ViewInsets {
    public static WindowInsetsWrapper applyInsets(View v, WindowInsetsWrapper insets) {
        return insets;
    }

    public static WindowInsetsWrapper dispatchInsets(View v, WindowInsetsWrapper insets) {
        return insets;
    }
}
