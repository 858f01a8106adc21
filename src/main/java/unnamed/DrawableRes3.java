/*
 * Int resource ids for drawables, kept as public static constants.
 */
package unnamed;

public final class DrawableRes3 {
    public static final int background_standard_black = 2130837535;
    public static final int background_standard_blue = 2130837536;
    public static final int background_standard_gray = 2130837537;
    public static final int background_standard_green = 2130837538;
    public static final int background_standard_orange = 2130837539;
    public static final int background_standard_purple = 2130837540;
    public static final int background_standard_red = 2130837541;
    public static final int background_standard_white = 2130837542;

    public static final int right = 2130838094;
    public static final int selector_toast_image = 2130838246;

    public static final int wrong = 2130838358;

    /**
     * Assigned in the static block rather than at declaration, so unlike the constants above it is
     * not a compile-time constant; it is read at run time instead of being inlined into callers.
     */
    public static final int icon_empty;
    public static final int icon_empty_night = 2130837798;

    // 进度条背景
    public static final int shape_progress_view_bg;

    static {
        icon_empty = 2130837797;
        shape_progress_view_bg = 2130838292;
    }
}
