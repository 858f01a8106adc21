/*
 * Lays out a group of text spans as one element that cannot be split, while each span keeps its
 * own style. Each span becomes its own text piece with a styled copy of the paint. The whole group
 * is measured as the sum of its pieces, and the pieces are drawn left to right. Highlight and
 * selection are then drawn once over the whole group.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;

import java.util.ArrayList;
import java.util.List;

public final class CompositePiece
        extends CorrectableTextRun
{

    private Bounds cachedRect;

    private SpanGroup spanGroup;

    private List<CorrectableTextRun> pieces = new ArrayList<CorrectableTextRun>();

    private Paint paint2;

    private Context context;

    public CompositePiece(SpanGroup spanGroup, Paint paint2, Context context, LayoutContext2 layoutContext)
    {
        // concatText is static because the superclass needs the joined text before any field of
        // this class is set.
        super(concatText(spanGroup), paint2, layoutContext);
        this.spanGroup = spanGroup;
        this.paint2 = paint2;
        this.context = context;
        // Must run after paint2 and context are assigned, since each piece's paint is styled from
        // them.
        buildPieces();
    }

    public final SpanGroup getSpanGroup()
    {

        return spanGroup;
    }

    private static TextRange concatText(SpanGroup spanGroup)
    {
        // Spans are joined in list order; for spans "ab" and "cd" the run's text is "abcd".
        String text = "";
        for (TextSpan span : spanGroup.spans) {
            text += span.text;
        }
        return new TextRange(text);
    }

    private void buildPieces()
    {
        for (TextSpan span : spanGroup.spans) {
            // Blank spans become EmphasisDots; all others become plain runs carrying their colour
            // resource id. Both use the inherited delegate.
            pieces.add(
                    (span instanceof BlankSpan)
                            ? new EmphasisDots(new TextRange(span.text),
                            span.applyStyle(paint2, context), delegate)
                            : new CorrectableTextRun(new TextRange(span.text),
                            span.applyStyle(paint2, context), span.style.colorResId, delegate)
            );
        }
    }

    public final float measureWidth(boolean isFirstLine)
    {
        float result = 0;
        for (CorrectableTextRun textRun : pieces) {
            result += textRun.getBound().width;
        }

        // On the first line the width of two ideographic spaces is added on top; other lines use
        // only the pieces' summed width.
        return isFirstLine
                ? result + paint2.measureText("\u3000\u3000")
                : result;
    }

    @Override
    public final Bounds getBound()
    {
        // Built once and never reset; pieces are fixed after construction, so the cache cannot go
        // stale.
        if (cachedRect == null) {
            float top = 0.0f, height = 0.0f, width = 0.0f;
            for (CorrectableTextRun piece : pieces) {
                Bounds bound = piece.getBound();
                top = Math.min(top, bound.top);
                // Height is measured from the lowest top found so far: pieces at (top -10, height
                // 14) then (top -20, height 24) give top -20 and height 24.
                height = Math.max(height, bound.top + bound.height - top);

                width += bound.width;
            }
            cachedRect = new Bounds(0, top, width, height);
        }

        return cachedRect;
    }


    @Override
    public final void drawElement(Canvas canvas, float x, float y, Bounds paddedBounds,
                                  StringBuilder selectedText, HighlightAreas highlightAreas,
                                  LayoutBox ubbPosition, UbbSelectorPair ubbSelectorPair, boolean showSelect,
                                  ParagraphListener scaledDown)
    {
        float left = x;
        for (CorrectableTextRun piece : pieces) {
            // Each piece gets the whole group's bound as padded bounds so their fills share one
            // height. Each also gets a null selector pair; the real pair is used only in the calls
            // after the loop.
            piece.drawElement(canvas, left, y, getBound(), selectedText, highlightAreas, ubbPosition, null,
                    showSelect, scaledDown);
            left += piece.getBound().width;
        }
        // Highlight and selection are drawn once across the whole group, starting from its left
        // edge x.
        drawHighlights(canvas, x, y, paddedBounds, ubbPosition, ubbSelectorPair, highlightAreas);
        drawSelection(canvas, x, y, paddedBounds, selectedText, ubbPosition, ubbSelectorPair, showSelect);
    }

}
