/*
 * Base for elements drawn in a UBB text view that know their own bound. render3 unpacks the render
 * parameters into drawElement, then calls the onRenderEnd hook. The default drawElement paints
 * saved highlight areas that cover this element's position, then the live selection fill.
 * Subclasses call it before drawing their own content so these fills sit behind it. addHitRegion
 * lets subclasses report their drawn area to the paragraph listener.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.vallenix.android.common.data.UbbView.HighlightArea;
import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.data.UbbView.RenderableParams;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.UbbSelectorPair.HighlightColor;
import com.vallenix.android.common.ubb.UbbSelectorPair.SelectState;

public abstract class RenderableElement extends UbbElement implements BoundProvider {

    /**
     * Defaults of one span and zero rows, read by TextLine through spanCount and getRowSpan.
     */
    protected int spanCount = 1;
    protected int rowSpan = 0;

    private Paint highlightPaint = new Paint();

    protected RenderableElement() {
        // A translucent blue (alpha 42 of 255), used for the selection fill.
        highlightPaint.setARGB(42, 130, 130, 255);
    }

    protected final void addHitRegion(float x, float y, ParagraphListener delegate) {
        Bounds b = getBound();
        // Converts the bound's top from baseline-relative to canvas coordinates by adding y, so
        // the reported area matches where the element was drawn.
        delegate.onHighlightAdded(new BoundedItem(this,
                new Bounds(x, b.top + y, b.width, b.height)));
    }

    public final void render3(RenderableParams renderableParams) {
        drawElement(
                renderableParams.getCanvas(),
                renderableParams.getX(),
                renderableParams.getY(),
                renderableParams.getfRect(),
                renderableParams.getSelectedStringBuilder(),
                renderableParams.getHighlightAreas(),
                renderableParams.getUbbPosition(),
                renderableParams.getUbbSelectorPair(),
                renderableParams.isShowSelect(),
                renderableParams.getDelegate());
        // Runs after drawing, so subclasses can act on the finished render.
        onRenderEnd(renderableParams);
    }

    public void drawElement(Canvas canvas, float x, float y, Bounds paddedBounds,
                            StringBuilder selectedText, HighlightAreas highlightAreas,
                            LayoutBox ubbPosition, UbbSelectorPair ubbSelectorPair,
                            boolean showSelect, ParagraphListener scaledDown) {
        // Saved highlights are skipped while a note is being edited or the selection handles are
        // moving. ubbPosition must be non-null whenever this check passes.
        if (ubbSelectorPair != null && !ubbSelectorPair.editingNote
                && !ubbSelectorPair.moved
                && highlightAreas != null && highlightAreas.getHighlightAreaList() != null) {
            Paint bgPaint = new Paint();
            for (HighlightArea area : highlightAreas.getHighlightAreaList()) {
                // An area covers the element when its position is at or after the area's start and
                // strictly before its end, so an element at the end position is left out.
                if ((ubbPosition.isAfter(area.getUpUbbPosition()) ||
                        ubbPosition.isSameSpot(area.getUpUbbPosition()))
                        && area.getDownUbbPosition().isAfter(ubbPosition)) {
                    bgPaint.setColor(HighlightColor.getRealColor(area
                            .getHighlightColorIntValue()));
                    // The fill spans this element's width but the padded bounds' height, so
                    // neighbouring elements on one line form an even band.
                    canvas.drawRect(x, y + paddedBounds.top,
                            x + getBound().width, paddedBounds.top + y
                                    + paddedBounds.height, bgPaint);
                }
            }
        }
        // The selection fill is drawn over any highlight, and only while the selection is visible,
        // not in highlight mode and not being dragged.
        if (showSelect && ubbSelectorPair != null
                && ubbSelectorPair.selectState != SelectState.HIDE
                && ubbSelectorPair.selectState != SelectState.HIGH_LIGHT
                && !ubbSelectorPair.moved
                && ubbPosition.matches(ubbSelectorPair)) {
            canvas.drawRect(x, y + paddedBounds.top,
                    x + getBound().width, paddedBounds.top + y
                            + paddedBounds.height, highlightPaint);
        }
    }

    protected void onRenderEnd(RenderableParams renderableParams) {
    }

    /**
     * Subclasses return their text paint instead.
     */
    protected Paint getPaint() {
        return highlightPaint;
    }

    public final Bounds getSize() {
        return getBound();
    }

    public final int getSpanCount() {
        return spanCount;
    }

    public final int getRowSpan() {
        return rowSpan;
    }
}
