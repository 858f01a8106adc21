/*
 * Named int constants for dimensions; bar_height and swipe_delete_width are the two that
 * DimenConstants turns into pixel sizes.
 */
package unnamed;

public final class DimenRes
{

    /**
     * Compile-time constants, so readers hold the number itself and must be rebuilt if it changes.
     */
    public static final int bar_height = 2131230735;
    public static final int buttontoast_hover = 2131230732;
    public static final int buttontoast_x_padding = 2131230733;
    public static final int divider_height = 2131230734;
    public static final int layout_bar_title_padding = 2131230737;
    public static final int margin_big = 2131230727;
    public static final int margin_edge = 2131230728;
    public static final int margin_normal = 2131230729;
    public static final int margin_section = 2131230726;
    public static final int margin_small = 2131230730;
    public static final int swipe_delete_width = 2131230736;
    /**
     * The text_ entries run tiny, small, normal, large and xlarge, plus text_any.
     */
    public static final int text_any = 2131230725;
    public static final int text_large = 2131230721;
    public static final int text_normal = 2131230722;
    public static final int text_small = 2131230723;
    public static final int text_tiny = 2131230724;
    public static final int text_xlarge = 2131230720;
    public static final int toast_hover = 2131230731;
}
