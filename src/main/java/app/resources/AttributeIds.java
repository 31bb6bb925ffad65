/*
 * Holds constant int resource ids for style attributes used by font loading, coordinator layout
 * anchoring and insets, and status bar background code.
 */
package app.resources;

public final class AttributeIds {

    public static final int alpha = 2130968620;
    /**
     * Assigned in the static block rather than inline, so unlike the other fields it is not a
     * compile-time constant. Callers therefore read its value at run time instead of having it
     * inlined.
     */
    public static final int coordinatorLayoutStyle;
    public static final int font = 2130968967;
    public static final int fontProviderAuthority = 2130968969;
    public static final int fontProviderCerts = 2130968970;
    public static final int fontProviderFetchStrategy = 2130968971;
    public static final int fontProviderFetchTimeout = 2130968972;
    public static final int fontProviderPackage = 2130968973;
    public static final int fontProviderQuery = 2130968974;
    public static final int fontStyle = 2130968976;
    public static final int fontVariationSettings = 2130968977;
    public static final int fontWeight = 2130968978;
    public static final int keylines = 2130969061;
    public static final int layout_anchor = 2130969071;
    public static final int layout_anchorGravity = 2130969072;
    public static final int layout_behavior = 2130969073;
    public static final int layout_dodgeInsetEdges = 2130969122;
    public static final int layout_insetEdge = 2130969132;
    public static final int layout_keyline = 2130969133;
    public static final int statusBarBackground = 2130969395;
    public static final int ttcIndex = 2130969551;

    static {
        coordinatorLayoutStyle = 2130968833;
    }

    /**
     * The private constructor stops instances, so the class only holds static ids.
     */
    private AttributeIds() {}
}
