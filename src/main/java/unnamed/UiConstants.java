/*
 * Holds shared UI values: dot radius and spacing converted from dip to pixels, plus an accent
 * colour.
 */
package unnamed;

import android.graphics.Color;

public final class UiConstants {
	public static final int dotRadius = DimenUtils.dipToPx(3.0f);
	public static final int dotSpacing = DimenUtils.dipToPx(3.0f);
	public static final int accentColor = Color.parseColor("#1ABC9C");
}
