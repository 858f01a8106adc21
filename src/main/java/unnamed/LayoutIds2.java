/*
 * Holds fixed integer layout resource ids for toast, empty-view and progress layouts as
 * compile-time constants.
 */
package unnamed;

public final class LayoutIds2 {

	public static final int supertoast = 0x7f0300c6;
	public static final int supertoast_dialog = 0x7f0300c7;
	public static final int view_empty = 0x7f0300d7;
	public static final int view_progress = 0x7f0300ed;
	public static final int view_progress_dialog = 0x7f0300ee;
	public static final int view_transparent_progress = 0x7f030113;

}
