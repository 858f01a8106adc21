/*
 * A mutable set of drawing values for an indicator shape. The constructor takes the size, offset,
 * stroke width, colors and line type, and fixes elevation at 0, dpi at 96, text size at 13 and
 * gravity at 0.
 */
package unnamed;

public final class ShapeParams {
	public float size;
	public float offset;
	public float strokeWidth;
	public int elevation;

	public int dpi;

	public int backgroundColor;
	public int foregroundColor;
	public int textSize;
	public int accentColor;
	public int gravity;

	public int lineType;

	public int selectedColor;

	public ShapeParams(float size, float offset, float width, int bgColor, int foreground, int accent, int lineType, int
			linkedColor) {
		this.size = size;
		this.offset = offset;
		strokeWidth = width;
		elevation = 0;
		dpi = 96;
		backgroundColor = bgColor;
		foregroundColor = foreground;

		textSize = 13;
		accentColor = accent;
		gravity = 0;

		this.lineType = lineType;
		// The linkedColor argument is stored as selectedColor.
		selectedColor = linkedColor;
	}
}
