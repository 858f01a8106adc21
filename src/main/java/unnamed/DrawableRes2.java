/*
 * Named int constants for drawables: standard backgrounds in eight colors, bar back and close
 * icons, list item backgrounds, empty-state icons and a few single images. All are compile-time
 * constants that callers copy in directly.
 */
package unnamed;

public final class DrawableRes2
{
  public static final int background_standard_black = 2130837535;
  public static final int background_standard_blue = 2130837536;
  public static final int background_standard_gray = 2130837537;
  public static final int background_standard_green = 2130837538;
  public static final int background_standard_orange = 2130837539;
  public static final int background_standard_purple = 2130837540;
  public static final int background_standard_red = 2130837541;
  public static final int background_standard_white = 2130837542;
  /**
   * Each bar icon comes in four forms: plain, night, pressed and pressed night; the
   * selector_bar_item_ entries have only plain and night forms.
   */
  public static final int bar_back = 2130837555;
  public static final int bar_back_night = 2130837556;
  public static final int bar_back_pressed = 2130837557;
  public static final int bar_back_pressed_night = 2130837558;
  public static final int bar_close = 2130837563;
  public static final int bar_close_night = 2130837564;
  public static final int bar_close_pressed = 2130837565;
  public static final int bar_close_pressed_night = 2130837566;
  /**
   * bar_empty, right, wrong, selector_toast_image and shape_progress_view_bg have no _night
   * variant.
   */
  public static final int bar_empty = 2130837579;
  public static final int bg_list_item_pressed = 2130837637;
  public static final int bg_list_item_pressed_night = 2130837638;
  public static final int icon_empty = 2130837797;
  public static final int icon_empty_night = 2130837798;
  public static final int right = 2130838094;
  public static final int selector_bar_item_back = 2130838103;
  public static final int selector_bar_item_back_night = 2130838104;
  public static final int selector_bar_item_close = 2130838107;
  public static final int selector_bar_item_close_night = 2130838108;
  public static final int selector_list_item_bg = 2130838230;
  public static final int selector_list_item_bg_night = 2130838231;
  public static final int selector_toast_image = 2130838246;
  public static final int shape_progress_view_bg = 2130838292;
  public static final int wrong = 2130838358;
}
