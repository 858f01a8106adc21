/*
 * Builds indicator styles in light and dark palettes. Type 1 is a single style with shape and tick
 * settings and no line style. Type 2 returns a type-1 style with its type set to 2 and nextStyle
 * linked to a larger shape that has a line style. Any other type returns null.
 */
package unnamed;

import android.graphics.Color;

public final class IndicatorStyle {
	public LineStyle lineStyle;
	public ShapeParams shapeStyle;
	public TickParams labelStyle;
	/**
	 * Defaults to 1. The factories set 2 on the head of a linked pair.
	 */
	public int type = 1;
	/**
	 * Null for type 1. For type 2 it points to the second style, whose own nextStyle stays null.
	 */
	public IndicatorStyle nextStyle;

	private IndicatorStyle(ShapeParams shape, TickParams label, LineStyle line) {
		shapeStyle = shape;
		labelStyle = label;
		lineStyle = line;
	}

	public static IndicatorStyle createLightStyle(int type) {
		if (type == 1) {
			ShapeParams shapeStyle = new ShapeParams(26f,0,5f, Color.WHITE, Color.parseColor("#0099FF"),Color
					.parseColor("#0099FF"),0,0);
			TickParams tickStyle = new TickParams();
			return new IndicatorStyle(shapeStyle,tickStyle,null);
		} else if (type == 2) {
			ShapeParams shapeStyle = new ShapeParams(50,10,10, Color.WHITE, Color.parseColor("#0099FF"), Color.WHITE,1,Color
					.parseColor("#0099FF"));
			TickParams tickStyle = new TickParams();
			LineStyle lineStyle = new LineStyle(Color.parseColor("#0099FF"),Color.WHITE);
			IndicatorStyle lightStyle = new IndicatorStyle(shapeStyle,tickStyle,lineStyle);
			// The recursive call builds a new head, so the head and the linked style are separate
			// objects.
			IndicatorStyle style = IndicatorStyle.createLightStyle(1);
			style.type = 2;
			style.nextStyle = lightStyle;
			return style;
		}
		// Reached for any type other than 1 or 2, so callers passing other values get null.
		return null;
	}

	public static IndicatorStyle createDarkStyle(int type) {
		if (type == 1) {
			ShapeParams shapeStyle = new ShapeParams(26.0f, 0,5f, Color.parseColor("#20282F"),Color.parseColor("#183F78"), Color.parseColor
					("#183F78"),0,0);
			TickParams tickStyle = new TickParams();
			return new IndicatorStyle(shapeStyle,tickStyle,null);
		} else if (type == 2) {
			ShapeParams shapeStyle = new ShapeParams(50,10,10, Color.parseColor("#20282F"),Color.parseColor("#183F78"),Color
					.parseColor("#183F78"),1,Color.parseColor("#183F78"));
			TickParams tickStyle = new TickParams();
			// The dark palette mirrors the light one, with dark colors in place of white and the
			// blue accent.
			LineStyle lineStyle = new LineStyle(Color.parseColor("#183F78"),Color.parseColor("#191F25"));
			IndicatorStyle darkStyle = new IndicatorStyle(shapeStyle,tickStyle,lineStyle);
			IndicatorStyle style = IndicatorStyle.createDarkStyle(1);
			style.type = 2;
			style.nextStyle = darkStyle;
			return style;
		}
		return null;
	}
}
