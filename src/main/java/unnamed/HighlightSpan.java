/*
 * Draws a text run in a fixed highlight colour by recolouring its paint around the inherited
 * drawing, then registers a hit region for the listener.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;

/**
 * Used to display a highlight text string.
 */
public final class HighlightSpan extends CorrectableTextRun {
	private static final int highlightColor = Color.parseColor("#3399ff");
	private String text;
	private Paint paint3;

	public HighlightSpan(String text, TextRange segment, Paint paint,
			LayoutContext2 context) {
		super(segment, paint, context);
		this.text = text;
		this.paint3 = paint;
	}

	public String getText() {
		return text;
	}

	@Override
	public void drawElement(Canvas canvas, float x, float y, Bounds bound,
			StringBuilder text, HighlightAreas highlightAreas,
			LayoutBox box, UbbSelectorPair pair, boolean isFirstSelectedPage, ParagraphListener listener) {
		// paint3 is the same Paint handed to the superclass, so its colour is saved here and
		// restored in finally, which stops later drawing with it from keeping the highlight
		// colour, even when drawing throws.
		int textColor = paint3.getColor();
		paint3.setColor(highlightColor);
		try {
			super.drawElement(canvas, x, y, bound, text, highlightAreas, box,
					pair, isFirstSelectedPage, listener);
			addHitRegion(x, y, listener);
		} finally {
			paint3.setColor(textColor);
		}
	}
}
