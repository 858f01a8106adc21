/*
 * Draws a sized image inside a text block, loaded from a source path held in an ImageSpec. The
 * base class does the loading and drawing through getSource, getSourceWidth and getSourceHeight.
 * After drawing, each call reports the image's drawn area to the paragraph listener as a hit
 * region. SVG sources start in the loading state.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;

public final class ImageElement extends ImageBlock {

    public ImageSpec spec;

    @Override
    public final void drawElement(Canvas canvas, float x, float y, Bounds paddedBounds,
                                  StringBuilder selectedText, HighlightAreas highlightAreas,
                                  LayoutBox ubbPosition, UbbSelectorPair ubbSelectorPair, boolean showSelect,
                                  ParagraphListener scaledDown) {
        super.drawElement(canvas, x, y, paddedBounds, selectedText, highlightAreas, ubbPosition,
                ubbSelectorPair, showSelect, scaledDown);
        // Runs on every draw, so the listener gets the area at the current x and y each time the
        // image is painted.
        addHitRegion(x, y, scaledDown);

    }

    @Override
    protected final String getSource() {
        // While loading, the source is asked for with width 0; otherwise with maxWidth truncated
        // to an int, e.g. 320.7 becomes 320.
        return loading ? callback.transformText(spec.source, 0)
                : callback.transformText(spec.source, (int) maxWidth);
    }

    @Override
    protected final int getSourceWidth() {
        // A declared width or height of zero or less becomes 1.
        return spec.width <= 0 ? 1 : spec.width;
    }

    @Override
    protected final int getSourceHeight() {
        return spec.height <= 0 ? 1 : spec.height;
    }

    public ImageElement(ImageSpec spec, float maxWidth,
                        LayoutContext2 style, Paint paint, Context context) {
        super(maxWidth, style, paint, context, true);
        this.spec = spec;
        // spec.source defaults to null in ImageSpec and must be set before this constructor runs,
        // since endsWith is called on it here.
        if (this.spec.source.endsWith(".svg")) {
            loading = true;
        }
    }
}
