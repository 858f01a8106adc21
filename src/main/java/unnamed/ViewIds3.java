/*
 * Integer view-identifier constants named after empty-state containers, images, messages, progress
 * indicators, tips and root layouts, so other code can refer to these views by name; the class
 * holds no state or behavior.
 */
package unnamed;

public final class ViewIds3
{
	public static final int container_empty = 2131100194;
	public static final int container_root = 2131099747;
	public static final int image_empty = 2131100195;
	public static final int imageview = 2131100150;
	public static final int message_textview = 2131100149;
	public static final int progress_bar = 2131099764;
	public static final int progress_container = 2131100262;
	public static final int progress_msg = 2131100263;
	public static final int progress_view = 2131100264;
	public static final int root_layout = 2131100148;
	public static final int text_empty_tip = 2131100196;
	public static final int text_empty_tip_only = 2131100197;
	public static final int view_progress = 2131099650;
	public static final int view_tip = 2131099649;
	public static final int view_transparent_progress = 2131099651;
}
