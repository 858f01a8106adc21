/*
 * Holds named int constants for text sizes, margins, toast and bar measures, and a group for the
 * ubb selector. Some get their value where they are declared. The rest are blank finals that the
 * static initializer assigns once, when the class is first initialized.
 */
package unnamed;

public final class Dimens {
    public static final int text_xlarge = 2131230720;
    /**
     * Blank finals like this one are not compile-time constants. Other classes therefore read them
     * at run time instead of inlining them, and they cannot be used as switch case labels.
     */
    public static final int text_large;
    public static final int text_normal = 2131230722;
    public static final int text_small;
    public static final int text_tiny = 2131230724;
    public static final int text_any = 2131230725;
    public static final int margin_section = 2131230726;
    public static final int margin_big = 2131230727;
    public static final int margin_edge;
    public static final int margin_normal = 2131230729;
    public static final int margin_small;
    public static final int layout_bar_title_padding = 2131230737;
    public static final int buttontoast_hover = 2131230732;
    public static final int buttontoast_x_padding = 2131230733;
    public static final int toast_hover = 2131230731;
    public static final int bar_height;
    public static final int divider_height = 2131230734;
    public static final int swipe_delete_width = 2131230736;

    // Ubb selector
    public static final int ubbselector_copy_container_base_width;
    public static final int ubbselector_color_container_width;
    public static final int ubbselector_popup_view_y_offset;
    public static final int ubbselector_popup_main_view_height;
    public static final int ubbselector_popup_arrow_view_height;
    public static final int ubbselector_paint_stroke_width;
    public static final int ubbselector_circle_radius;
    public static final int margin_ubb_h;

    static {
        // Each blank final must be assigned exactly once in this block, or compilation fails. The
        // order of the assignments has no effect.
        bar_height = 2131230735;
        margin_edge = 2131230728;
        margin_small = 2131230730;
        margin_ubb_h = 2131230745;
        text_large = 2131230721;
        text_small = 2131230723;
        ubbselector_circle_radius = 2131230744;
        ubbselector_color_container_width = 2131230739;
        ubbselector_copy_container_base_width = 2131230738;
        ubbselector_paint_stroke_width = 2131230743;
        ubbselector_popup_arrow_view_height = 2131230742;
        ubbselector_popup_main_view_height = 2131230741;
        ubbselector_popup_view_y_offset = 2131230740;
    }
}
