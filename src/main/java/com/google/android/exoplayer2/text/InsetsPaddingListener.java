package com.google.android.exoplayer2.text;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * The app's window-insets listener. Kind 4: the compress screen's bottom button bar (ll_buttons)
 * keeps its own bottom padding plus the height of the system bars below it.
 */
public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
    public final int kind;
    /**
     * The view's own bottom padding, read on the first call so repeated insets don't add up.
     */
    public int basePaddingBottom = -1;

    public InsetsPaddingListener(int kind) {
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        if (basePaddingBottom < 0) {
            basePaddingBottom = v.getPaddingBottom();
        }
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), basePaddingBottom + bars.bottom);
        return insets;
    }
}
