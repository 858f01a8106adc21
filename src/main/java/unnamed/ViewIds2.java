/*
 * View id constants held as public static final ints. Constants with initializers are compile-time
 * constants, which Java copies into any class that reads them. Constants assigned in the static
 * block are not compile-time constants, so readers fetch them at run time and cannot use them as
 * switch case labels.
 */
package unnamed;

public final class ViewIds2 {
    /**
     * Compile-time constants: code that uses them holds a copy of the value, so changing one
     * requires recompiling those classes.
     */
    public static final int bar_left = 2131100330;
    public static final int bar_right = 2131100331;
    public static final int bar_shadow = 2131099988;
    public static final int bar_title = 2131100332;
    /**
     * Blank final: declared here without a value and assigned exactly once in the static block,
     * which Java requires before the class finishes initializing.
     */
    public static final int btn_color_blue;
    public static final int btn_color_delete;
    public static final int btn_color_green;
    public static final int btn_color_pink;
    public static final int btn_copy_to_clipboard;
    public static final int btn_delete;
    public static final int btn_delete_modification;
    public static final int btn_insert_before;
    public static final int btn_modify;
    public static final int btn_right;
    public static final int color_container;
    public static final int container_empty = 2131100194;
    public static final int container_root = 2131099747;
    public static final int copy_container;
    public static final int correct_container;
    public static final int edit_blank;
    public static final int edit_container;
    public static final int edit_label;
    public static final int image = 2131099755;
    public static final int image_empty = 2131100195;
    public static final int image_ubbselector_arrow_down;
    public static final int imageview = 2131100150;
    public static final int img_ubbselector_popup_arrow_above;
    public static final int loadmore_message = 2131100230;
    public static final int loadmore_progress = 2131100229;
    public static final int message_textview = 2131100149;
    public static final int progress_bar = 2131099764;
    public static final int progress_container = 2131100262;
    public static final int progress_msg = 2131100263;
    public static final int progress_view = 2131100264;
    public static final int refine_container;
    public static final int root_layout = 2131100148;
    public static final int text = 2131100168;
    public static final int text_button1 = 2131100333;
    public static final int text_button2 = 2131100334;
    public static final int text_empty_tip = 2131100196;
    public static final int text_empty_tip_only = 2131100197;
    public static final int text_index;
    public static final int view_progress = 2131099650;
    public static final int view_tip = 2131099649;
    public static final int view_transparent_progress = 2131099651;

    static {
        // Runs once when the class is initialized; every blank final above must be assigned here
        // exactly once, or the class will not compile.
        btn_color_blue = 2131100356;
        btn_color_delete = 2131100359;
        btn_color_green = 2131100357;
        btn_color_pink = 2131100358;
        btn_copy_to_clipboard = 2131100353;
        btn_delete = 2131099962;
        btn_delete_modification = 2131100350;
        btn_insert_before = 2131100346;
        btn_modify = 2131100345;
        btn_right = 2131100354;
        color_container = 2131100355;
        copy_container = 2131100352;
        correct_container = 2131100344;
        edit_blank = 2131100171;
        edit_container = 2131100347;
        edit_label = 2131100348;
        image_ubbselector_arrow_down = 2131100351;
        img_ubbselector_popup_arrow_above = 2131100343;
        refine_container = 2131100349;
        text_index = 2131100173;
    }
}
