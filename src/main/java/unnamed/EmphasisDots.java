package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;

/**
 * Draws a text string with an emphasis dot below each character.
 */
public final class EmphasisDots extends CorrectableTextRun {
	/**
	 * Offset of each character's midpoint from the run's left edge, indexed from 0, not from
	 * segment.start.
	 */
	private final float[] centers;
	private final float lineHeight;
	private final float emphasisHeight;
	private final float dotY;
	private final float dotRadius;
	
	public EmphasisDots(TextRange segment, Paint paint,
			LayoutContext2 context) {
		super(segment, paint, context);
		centers = new float[segment.length()];
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// full height of the text
		lineHeight = metrics.descent - metrics.ascent;
		// height of the bounds, including room for the dots
		emphasisHeight = lineHeight * 1.4f;
		// add some space below the baseline to prevent the descent of text
		// clashing with the dots
		dotY = metrics.descent + lineHeight * 0.2f;
		dotRadius = lineHeight / 10.0f;
		// Starts at 0 so centers are relative and drawElement only adds the draw x.
		float xOffset = 0;
		for (int i = segment.start; i < segment.end; i++) {
			float charWidth = paint.measureText(segment.chars, i, 1);
			// Example: widths 10 and 12 give centers 5 and 16.
			centers[i - segment.start] = xOffset + charWidth / 2;
			xOffset += charWidth;
		}
	}
	
	@Override
	public Bounds getBound() {
		// Bounds are built once and cached; later font changes on paint are not picked up.
		if (metrics == null) {
			float y = paint.getFontMetrics().ascent;
			float width = paint.measureText(segment.chars, segment.start, segment.length());
			// Height is emphasisHeight (1.4 line heights), not the text height, so the dots below
			// the baseline fit inside.
			metrics = new Bounds(0, y, width, emphasisHeight);
		}
		return metrics;
	}

	@Override
	public void drawElement(Canvas canvas, float x, float y,
			Bounds bound, StringBuilder text, HighlightAreas highlightAreas,
			LayoutBox box, UbbSelectorPair pair, boolean isFirstSelectedPage, ParagraphListener listener) {
		// The dots use the same paint as the text, so they take its color.
		canvas.drawText(segment.chars, segment.start, segment.length(), x, y, paint);
		for (int pos = segment.start; pos < segment.end; pos++) {
			// Adding x and y moves the precomputed relative positions to the draw origin.
			canvas.drawCircle(centers[pos - segment.start] + x, dotY + y, dotRadius, paint);
		}
		drawHighlights(canvas, x, y, bound, box, pair, highlightAreas);
		drawSelection(canvas, x, y, bound, text, box, pair, isFirstSelectedPage);
	}
	
}
