/*
 * Named int constants grouped by the UI part their names point at: backgrounds, bar, dividers,
 * image cover, basic colors and text styles. Each is a compile-time constant, so any class that
 * reads one carries the number itself and must be rebuilt when a value here changes.
 */
package unnamed;

public final class ColorRes2
{
  /**
   * Most names come in pairs, a base name and the same name ending in _night; keep both members of
   * a pair in step when adding or renaming one.
   */
  public static final int bg_add = 2131165222;
  public static final int bg_add_night = 2131165223;
  public static final int bg_bar = 2131165218;
  public static final int bg_bar_night = 2131165219;
  public static final int bg_delete = 2131165224;
  public static final int bg_delete_night = 2131165225;
  public static final int bg_window = 2131165206;
  public static final int bg_window_night = 2131165207;
  /**
   * black, dark_gray, light_gray and white have no _night partner, so code choosing by theme has
   * nothing to switch to for these.
   */
  public static final int black = 2131165202;
  public static final int dark_gray = 2131165204;
  public static final int divider = 2131165214;
  public static final int divider_night = 2131165215;
  public static final int image_cover = 2131165208;
  public static final int image_cover_night = 2131165209;
  public static final int light_gray = 2131165205;
  public static final int selector_text_bar = 2131165704;
  public static final int selector_text_bar_night = 2131165705;
  public static final int shadow_bar = 2131165220;
  public static final int shadow_bar_night = 2131165221;
  public static final int text_bar = 2131165216;
  public static final int text_bar_night = 2131165217;
  public static final int text_btn = 2131165210;
  public static final int text_btn_disable = 2131165212;
  public static final int text_btn_disable_night = 2131165213;
  public static final int text_btn_night = 2131165211;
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
  public static final int text_swipe_title = 2131165226;
  public static final int text_swipe_title_night = 2131165227;
  public static final int text_title = 2131165184;
  public static final int text_title_night = 2131165185;
  public static final int white = 2131165203;
}
