package androidx.appcompat.widget;

import android.view.View;

/**
 * Stand-in for appcompat's TooltipCompatHandler under the optimizer's names: the active (j) and
 * pending (k) handlers, the anchor view (a), hide (a()) and the pending-handler setter (b).
 * SystemUtils.setTooltip (TooltipCompat.setTooltipText inlined) only reaches it below API 26.
 */
public class v2_2 {
    public static v2_2 j;
    public static v2_2 k;
    public final View a;

    public v2_2(View anchor, CharSequence text) {
        this.a = anchor;
    }

    public static void b(v2_2 handler) {
        k = handler;
    }

    public void a() {
        if (j == this) {
            j = null;
        }
    }
}
