package insets;

import android.view.View;

/**
 * Stand-in for androidx OnApplyWindowInsetsListener in the shape the Alipay H5 pay page's insets
 * listener (merged into UiListener) has.
 */
public interface CheckListener {
    WindowInsets onApplyWindowInsets(View v, WindowInsets insets);
}
