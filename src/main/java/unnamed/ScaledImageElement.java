/*
 * Draws an image whose size scales with the current text size, such as an image sized to sit
 * within a line. The base class loads and draws it through getSource, getSourceWidth and
 * getSourceHeight. A hit region is reported only when the inherited scaledDown flag is set.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;

public final class ScaledImageElement extends ImageBlock {

    public ScaledImageSpec spec;

    @Override
    public final void drawElement(Canvas canvas, float x, float y, Bounds drawBounds,
                                  StringBuilder selectedText, HighlightAreas highlightAreas,
                                  LayoutBox ubbPosition, UbbSelectorPair ubbSelectorPair,
                                  boolean showSelect, ParagraphListener delegate) {
        super.drawElement(canvas, x, y, drawBounds, selectedText, highlightAreas, ubbPosition,
                ubbSelectorPair, showSelect, delegate);
        if (scaledDown) {
            addHitRegion(x, y, delegate);
        }
    }

    @Override
    protected final String getSource() {
        // The text size is truncated to an int before being passed as the size hint.
        return callback.transformSpan(spec.text, (int) paint.getTextSize());
    }

    @Override
    protected final int getSourceWidth() {
        // Width scale 1.5 at text size 40 gives 60; a result of zero or less, e.g. scale 0.01 at
        // size 40, becomes 1.
        int w = (int) (spec.widthScale * paint.getTextSize());
        return w <= 0 ? 1 : w;
    }

    @Override
    protected final int getSourceHeight() {
        int h = (int) (spec.heightScale * paint.getTextSize());
        return h <= 0 ? 1 : h;
    }

    public ScaledImageElement(ScaledImageSpec spec, float maxWidth,
                              LayoutContext2 style, Paint paint) {
        // No context is passed, and the final false differs from ImageElement's true.
        super(maxWidth, style, paint, null, false);
        this.spec = spec;
    }
}
