/*
 * Lays out and draws a bitmap inline with text, centred on the paint's font box rather than
 * sitting on the baseline. getBound takes the size from the bitmap and puts its top relative to
 * the baseline from the font metrics. drawElement lets the base class paint highlight or selection
 * first, then draws the bitmap at that top.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;

public final class BitmapElement extends RenderableElement {

    private Bitmap bitmap;
    private Paint paint;

    public BitmapElement(Bitmap bitmap, Paint paint) {
        this.bitmap = bitmap;
        this.paint = paint;
    }

    @Override
    public final void drawElement(Canvas canvas, float x, float y, Bounds paddedBounds,
                                  StringBuilder selectedText, HighlightAreas highlightAreas, LayoutBox ubbPosition,
                                  UbbSelectorPair ubbSelectorPair, boolean showSelect, ParagraphListener scaledDown) {
        super.drawElement(canvas, x, y, paddedBounds, selectedText, highlightAreas,
                ubbPosition, ubbSelectorPair, showSelect, scaledDown);
        // The base call runs first so any highlight or selection fill ends up underneath the
        // bitmap rather than over it.
        canvas.drawBitmap(bitmap, x, y + getBound().top, paint);
    }

    @Override
    public final Bounds getBound() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        Bitmap bitmap = this.bitmap;
        float dw = bitmap.getWidth();
        float dh = bitmap.getHeight();
        // Centres the bitmap on the font box: with ascent -30, descent 10 and bitmap height 20
        // this gives 20 + 10 - 10 = 20, so the bitmap spans -20..0 around the box's middle at -10.
        float baseline = (fm.descent - fm.ascent) / 2 + bitmap.getHeight() / 2.0f
                - fm.descent;
        return new Bounds(0, -baseline, dw, dh);
    }

    @Override
    protected final Paint getPaint() {
        return paint;
    }
}
