package androidx.appcompat.widget;

import android.view.View;

/**
 * Stand-in for appcompat's package-private TooltipCompatHandler, with its member names: the
 * pending and active handlers, the anchor view, hide() and setPendingHandler.
 * SystemUtils.setTooltip (TooltipCompat.setTooltipText inlined) only reaches it below API 26.
 */
public class v2_2 {
    public static v2_2 sPendingHandler;
    public static v2_2 sActiveHandler;
    public final View mAnchor;

    public v2_2(View anchor, CharSequence text) {
        this.mAnchor = anchor;
    }

    public static void setPendingHandler(v2_2 handler) {
        sPendingHandler = handler;
    }

    public void hide() {
        if (sActiveHandler == this) {
            sActiveHandler = null;
        }
    }
}
