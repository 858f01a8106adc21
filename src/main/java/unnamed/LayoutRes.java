/*
 * Named int constants for layouts: title bar variants, bar item and shadow, empty view, load-more
 * footer, progress views and toast layouts. Compile-time constants.
 */
package unnamed;

public final class LayoutRes
{
  public static final int module_bar_shadow = 2130903179;
  public static final int supertoast = 2130903238;
  public static final int supertoast_dialog = 2130903239;
  public static final int view_bar_item = 2130903246;
  /**
   * Same name as the layout EmptyStateView inflates.
   */
  public static final int view_empty = 2130903255;
  public static final int view_load_more_footer = 2130903270;
  public static final int view_progress = 2130903277;
  public static final int view_progress_dialog = 2130903278;
  public static final int view_title_bar = 2130903308;
  public static final int view_title_bar_left_right_text = 2130903309;
  public static final int view_title_bar_right_text = 2130903310;
  public static final int view_title_bar_right_two_button = 2130903311;
  public static final int view_toggle_bar_right_text = 2130903313;
  public static final int view_transparent_progress = 2130903315;
}
