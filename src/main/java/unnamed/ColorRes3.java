/*
 * Holds int constants named after colors. Most names come in a plain and a _night pair, so code
 * that picks a theme can choose one of the two fields.
 */
package unnamed;

public final class ColorRes3 {

    /**
     * Each field is a static final int, so Java copies its value into the calling code at compile
     * time; if a number here changes, the callers must be recompiled.
     */
    public static final int bg_window = 2131165206;
    public static final int black = 2131165202;
    public static final int dark_gray = 2131165204;
    public static final int image_cover = 2131165208;
    public static final int image_cover_night = 2131165209;
    public static final int light_gray = 2131165205;
    public static final int text_content = 2131165186;
    public static final int text_content_night = 2131165187;
    public static final int text_description = 2131165188;
    public static final int text_description_night = 2131165189;
    public static final int text_edit = 2131165196;
    public static final int text_edit_hint = 2131165198;
    public static final int text_edit_hint_night = 2131165199;
    public static final int text_edit_night = 2131165197;
    public static final int text_emph = 2131165190;
    public static final int text_emph_night = 2131165191;
    public static final int text_hint = 2131165192;
    public static final int text_hint_night = 2131165193;
    public static final int text_label = 2131165194;
    public static final int text_label_night = 2131165195;
    public static final int text_progress_view = 2131165200;
    public static final int text_progress_view_night = 2131165201;
    public static final int text_title = 2131165184;
    public static final int text_title_night = 2131165185;
    public static final int white = 2131165203;
    public static final int bg_window_night = 2131165207;

}
