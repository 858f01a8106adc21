/*
 * scale is densityDpi/240, never below 1: 480dpi gives 2, 160dpi gives 1.
 */
package unnamed;

public abstract class DensityScale implements DimenConstants
{
	public static final float scale;

	static
	{
		float origin = densityDpi / 240.0f;
		// 以 240dpi 为基准，不小于 1
		scale = (origin > 1) ? origin : 1;
	}
}
