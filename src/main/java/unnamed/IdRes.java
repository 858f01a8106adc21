/*
 * Named int constants for views inside layouts: title bar parts and text buttons, empty state,
 * load-more footer, progress views, and generic image, text and root ids. Compile-time constants,
 * copied directly into callers.
 */
package unnamed;

public final class IdRes
{
  public static final int bar_left = 2131100330;
  public static final int bar_right = 2131100331;
  public static final int bar_shadow = 2131099988;
  public static final int bar_title = 2131100332;
  /**
   * These names match the empty-state children that EmptyStateView looks up.
   */
  public static final int container_empty = 2131100194;
  public static final int container_root = 2131099747;
  public static final int image = 2131099755;
  public static final int image_empty = 2131100195;
  public static final int imageview = 2131100150;
  public static final int loadmore_message = 2131100230;
  public static final int loadmore_progress = 2131100229;
  public static final int message_textview = 2131100149;
  public static final int progress_bar = 2131099764;
  public static final int progress_container = 2131100262;
  public static final int progress_msg = 2131100263;
  public static final int progress_view = 2131100264;
  public static final int root_layout = 2131100148;
  public static final int text = 2131100168;
  public static final int text_button1 = 2131100333;
  public static final int text_button2 = 2131100334;
  public static final int text_empty_tip = 2131100196;
  public static final int text_empty_tip_only = 2131100197;
  public static final int view_progress = 2131099650;
  public static final int view_tip = 2131099649;
  public static final int view_transparent_progress = 2131099651;
}
