/*
 * Lays out and draws one table cell as a single line of text. Each span is measured and drawn with
 * the paint its own style gives, and the spans are placed end to end. Width is the sum of those
 * span widths and height comes from the base paint's font metrics.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;

/**
 * Draws a table cell's spans on one line; the bound is kept so layout can widen it to its slot.
 */
public final class TableRenderable extends RenderableElement {

    private final TableElement table;
    private final Paint paint;
    private final Context context;
    private Bounds bound;

    public TableRenderable(TableElement table, Paint paint, Context context, LayoutContext2 layoutContext) {
        this.table = table;
        this.paint = paint;
        this.context = context;
    }

    public TableElement getTable() {
        return table;
    }

    /**
     * Text width of the cell, plus one text size of gap when another cell follows on the line.
     */
    public float measureWidth(boolean withGap) {
        // Example: spans 30 and 20 wide at text size 16 give 50, or 66 with the gap.
        float width = 0;
        for (TextSpan span : table.textElements) {
            width += span.applyStyle(paint, context).measureText(span.text);
        }
        return withGap ? width + paint.getTextSize() : width;
    }

    @Override
    public Bounds getBound() {
        // Built on the first call, and the same object is returned after that, so a caller that
        // widens it changes what later calls see. Its top is the ascent, which is negative and
        // sits above the baseline, and its height runs from ascent to descent: ascent -10 and
        // descent 3 give height 13.
        if (bound == null) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            bound = new Bounds(0, fm.ascent, measureWidth(false), fm.descent - fm.ascent);
        }
        return bound;
    }

    @Override
    public void drawElement(Canvas canvas, float x, float y, Bounds paddedBounds, StringBuilder selectedText,
                            HighlightAreas highlightAreas, LayoutBox ubbPosition, UbbSelectorPair ubbSelectorPair,
                            boolean showSelect, ParagraphListener delegate) {
        super.drawElement(canvas, x, y, paddedBounds, selectedText, highlightAreas, ubbPosition,
                ubbSelectorPair, showSelect, delegate);
        for (TextSpan span : table.textElements) {
            Paint spanPaint = span.applyStyle(paint, context);
            // Each span's left edge is the running x, advanced by that span's width under its own
            // style, which matches how measureWidth adds them.
            canvas.drawText(span.text, x, y, spanPaint);
            x += spanPaint.measureText(span.text);
        }
    }

    @Override
    protected Paint getPaint() {
        return paint;
    }
}
