package androidx.core.widget;

import android.widget.PopupWindow;

/**
 * Stand-in for PopupWindowCompat's API 23 helpers under the optimizer's names.
 */
public abstract class k_2 {
    public static void d(PopupWindow popupWindow, int layoutType) {
        PopupWindowCompat.setWindowLayoutType(popupWindow, layoutType);
    }

    public static void c(PopupWindow popupWindow, boolean overlapAnchor) {
        PopupWindowCompat.setOverlapAnchor(popupWindow, overlapAnchor);
    }
}
