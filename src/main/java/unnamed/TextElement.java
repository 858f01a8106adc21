/*
 * Base class for elements that supply their own width and height, which getBound fits within
 * maxWidth and centres on the paint's font box. Subclasses give raw sizes through measureWidth and
 * measureHeight.
 */
package unnamed;

import android.graphics.Paint;

/**
 * 可测量大小、可计算出基线的元素。
 */
public abstract class TextElement
        extends RenderableElement
{

    private float maxWidth;

    LayoutContext2 style;

    Paint paint;

    public TextElement(float maxWidth, LayoutContext2 style, Paint paint)
    {
        this.maxWidth = maxWidth;
        this.style = style;
        this.paint = paint;
    }

    /**
     * 返回中线对齐的计算结果。
     */
    @Override
    public final Bounds getBound()
    {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float dw = measureWidth();
        float dh = measureHeight();

        // dw可能超过maxWidth，在这里进行等比缩放
        if (dw > maxWidth) {
            // 400 by 200 with maxWidth 300 becomes 300 by 150, keeping the 2:1 ratio.
            dh = dh * maxWidth / dw;
            dw = maxWidth;
        }
        // With ascent -30, descent 10 and dh 20 this is 20, so the element spans -20..0, centred
        // on the font box's middle at -10.
        float baseline = (fm.descent - fm.ascent) / 2 + dh / 2.0f - fm.descent;
        return new Bounds(0, -baseline, dw, dh);
    }
    @Override
    protected final Paint getPaint()
    {
        return paint;
    }

    protected abstract int measureWidth();

    protected abstract int measureHeight();
}
