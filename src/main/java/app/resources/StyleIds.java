/*
 * Holds constant int resource ids for notification text appearances, notification action widgets
 * and the coordinator layout widget style.
 */
package app.resources;

public final class StyleIds {

    public static final int TextAppearance_Compat_Notification = 2131886551;
    public static final int TextAppearance_Compat_Notification_Info = 2131886552;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131886554;
    public static final int TextAppearance_Compat_Notification_Time = 2131886557;
    public static final int TextAppearance_Compat_Notification_Title = 2131886559;
    public static final int Widget_Compat_NotificationActionContainer = 2131886796;
    public static final int Widget_Compat_NotificationActionText = 2131886797;
    /**
     * Set in the static block, so it is not a compile-time constant and callers read it at run
     * time.
     */
    public static final int Widget_Support_CoordinatorLayout;

    static {
        Widget_Support_CoordinatorLayout = 2131886923;
    }

    private StyleIds() {}
}
