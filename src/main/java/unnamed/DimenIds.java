/*
 * Holds fixed int ids for margins and text sizes. The inline ones are compile-time constants, so
 * their values are copied into any code that reads them. The six assigned in the static block are
 * not constants: they are read from this class at run time and cannot serve as switch case labels.
 */
package unnamed;

public final class DimenIds
{
	public static final int	buttontoast_hover		= 2131230732;
	public static final int	buttontoast_x_padding	= 2131230733;
	public static final int	margin_big;
	public static final int	margin_edge;
	public static final int	margin_normal;
	public static final int	margin_section;
	public static final int	margin_small;
	public static final int	text_any				= 2131230725;
	public static final int	text_large				= 2131230721;
	public static final int	text_normal				= 2131230722;
	public static final int	text_small				= 2131230723;
	public static final int	text_tiny				= 2131230724;
	public static final int	text_xlarge				= 2131230720;
	public static final int	toast_hover;

	static
	{
		margin_big = 2131230727;
		margin_edge = 2131230728;
		margin_normal = 2131230729;
		margin_section = 2131230726;
		margin_small = 2131230730;
		toast_hover = 2131230731;
	}
}
