/*
 * A single laid-out line of renderable elements. getBound measures the line and caches the result
 * until the next addChild. render draws the elements left to right from the line's top and adds up
 * their span and row counts. A line built around one wrapped element ignores children for both
 * size and drawing.
 */
package unnamed;

import com.vallenix.android.common.data.UbbView.RenderableParams;

import java.util.ArrayList;
import java.util.List;

public final class TextLine extends UbbElement implements BoundProvider {

    public List<RenderableElement> children = new ArrayList<RenderableElement>();

    private Bounds cachedBounds = null;

    /**
     * leftPadding is added before the content both when measuring and when drawing. bottomPadding
     * is added to the width after the content.
     */
    float leftPadding = UiConstants.dotRadius;

    float bottomPadding = UiConstants.dotSpacing;

    // 非空时整行只绘制这一个元素
    private RenderableElement wrappedElement;

    /**
     * Recomputed by each render as the sum over the children; zero before the first render or for
     * a wrapped line.
     */
    public int spanCount;

    public int rowSpan;

    public final void addChild(RenderableElement ubbElement) {
        children.add(ubbElement);
        // Clears the cache so the next getBound includes the new child.
        cachedBounds = null;
    }

    public TextLine() {
    }

    public TextLine(RenderableElement wrappedElement) {
        this.wrappedElement = wrappedElement;
    }

    public final void render(RenderableParams renderableParams) {
        if (renderableParams == null) return;

        Bounds fRect = getBound();
        // Tops are zero or negative, so subtracting top moves y from the line's top edge down to
        // its baseline: top -20 at y 100 gives 120.
        renderableParams.setY(renderableParams.getY() - fRect.top);
        renderableParams.setX(renderableParams.getX() + leftPadding);

        // Reset here so repeated renders do not keep adding to the previous totals.
        spanCount = 0;
        rowSpan = 0;

        if (hasWrappedElement()) {
            renderableParams.setfRect(getBound());
            wrappedElement.render3(renderableParams);
        } else {
            int pos = 0;
            for (RenderableElement child : children) {
                renderableParams.getUbbPosition().setOrder(pos);

                // Every child gets the whole line's bound, so highlight and selection fills share
                // the line's full height.
                renderableParams.setfRect(getBound());

                child.render3(renderableParams);

                // The next child starts where this one ends; leftPadding was added once, before
                // the first child.
                renderableParams.setX(renderableParams.getX() + child.getBound().width);
                pos++;

                spanCount += child.spanCount;
                rowSpan += child.getRowSpan();
            }
        }
    }

    /**
     * 度量line的大小，得到line的宽度、高度和顶部位置。
     */
    @Override
    public final Bounds getBound() {
        if (cachedBounds == null) {
            float width = 0;
            float height = 0;
            float top = 0;

            width += leftPadding;

            if (hasWrappedElement()) {
                Bounds bound = wrappedElement.getBound();
                top = Math.min(top, bound.top);
                height = Math.max(height, bound.top + bound.height - top);

                width += bound.width;
            } else {
                for (RenderableElement ubbElement : children) {
                    Bounds bound = ubbElement.getBound();
                    top = Math.min(top, bound.top);
                    // Children at (top -10, height 14) then (top -20, height 24) give top -20 and
                    // height max(14, -20 + 24 + 20) = 24.
                    height = Math.max(height, bound.top + bound.height - top);

                    width += bound.width;
                }
            }
            width += bottomPadding;
            cachedBounds = new Bounds(0, top, width, height);
        }

        return cachedBounds;
    }

    public final Bounds getSize() {
        return getBound();
    }

    public final boolean hasWrappedElement() {
        return wrappedElement != null;
    }
}
