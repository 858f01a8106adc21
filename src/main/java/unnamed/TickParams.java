/*
 * Default tick settings: solid black ticks, a white highlight, radius 5, 50 ticks spaced 5 apart
 * and dpi 96. All fields are public for later changes.
 */
package unnamed;

import android.graphics.Color;

public final class TickParams {
	public boolean dashed;
	public int tickCount;
	public int tickDpi;
	public int color;
	public int highlightColor;
	public float radius;
	public int tickSpacing;

	public TickParams() {
		radius = 5;
		dashed = false;
		color = Color.BLACK;
		tickDpi = 96;
		highlightColor = Color.WHITE;
		tickCount = 50;
		tickSpacing = 5;
	}
}
