package app.view;

import android.view.View;

/**
 * Stand-in for androidx OnApplyWindowInsetsListener in the shape ViewPager's insets listener
 * (merged into DataHolder) has.
 */
public interface CheckListener {
    WindowInsetsWrapper onApplyWindowInsets(View v, WindowInsetsWrapper insets);
}
