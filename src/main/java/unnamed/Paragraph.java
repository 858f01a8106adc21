/*
 * Holds a paragraph's source elements and breaks text spans into lines within maxWidth and a line
 * limit. layoutSpan feeds one span at a time through a LineBreaker and adds each finished line to
 * lines. It returns the still-open last line, which the caller passes in for the next span.
 * newLine enforces the limit: the last allowed line holds only an ellipsis, and past it null stops
 * the layout. measure then sums the finished lines into the paragraph's size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class Paragraph extends UbbElement {

    public float maxWidth;

    /**
     * Added below every line in measure, including the last.
     */
    public float lineSpacing = 6.0f;

    public Context context;

    /**
     * With value 1, measure reports the full maxWidth instead of the widest line.
     */
    public int alignment = 0;

    public List<UbbElement> elements = new ArrayList<UbbElement>();

    /**
     * Finished lines only; the line returned by layoutSpan is not in this list until it overflows.
     */
    public List<TextLine> lines = new ArrayList<TextLine>();

    public int maxSpans;

    public int maxLines;

    /**
     * These two are copied onto each line created by newLine.
     */
    public float linePaddingLeft;

    public float linePaddingBottom;

    public final void addElement(UbbElement ubbElement) {
        elements.add(ubbElement);
    }

    /**
     * 最后添加的元素，没有时返回null
     */
    public final UbbElement getLastElement() {
        return CollectionUtils.isEmpty(elements) ? null : elements.get(elements.size() - 1);
    }

    /**
     * 创建新行，超出行数限制时返回null。
     *
     * @param paint 基准画笔
     */
    public final TextLine newLine(Paint paint, int column, LayoutContext layoutContext) {
        TextLine line;
        // With column 3, lines.size() of 0 or 1 gives an empty line, 2 gives a line holding only
        // the ellipsis, and 3 or more gives null.
        if (lines.size() == column - 1) {
            CorrectableTextRun correctableTextRun = new CorrectableTextRun(
                    new TextRange(layoutContext.ellipsis), paint);
            line = new TextLine(correctableTextRun);
        } else if (lines.size() < column) {
            line = new TextLine();
        } else {
            return null;
        }
        line.leftPadding = linePaddingLeft;
        line.bottomPadding = linePaddingBottom;
        return line;
    }

    /**
     * 给定页面宽度，计算剩余宽度
     */
    public static float remainingWidth(float maxWidth, TextLine line) {
        // Clamped at zero: maxWidth 300 with a 320-wide line gives 0, not -20.
        float result = maxWidth - line.getBound().width;
        return result < 0 ? 0 : result;
    }

    /**
     * 针对不同类型创建TextRun。
     */
    private static CorrectableTextRun createPiece(TextSpan span, TextRange range, Paint paint,
                                                  int sequence, LayoutContext2 style) {
        CorrectableTextRun correctableTextRun;
        // TextSpan2 becomes a HighlightSpan carrying its extra text, BlankSpan becomes
        // EmphasisDots, and every other span becomes a plain run coloured by sequence.
        if (span instanceof TextSpan2) {
            correctableTextRun = new HighlightSpan(((TextSpan2) span).text2, range, paint, style);
        } else if (span instanceof BlankSpan) {
            correctableTextRun = new EmphasisDots(range, paint, style);
        } else {
            correctableTextRun = new CorrectableTextRun(range, paint, sequence, style);
        }
        return correctableTextRun;
    }

    /**
     * 将单个Span排入段落之内，返回当前的最后一行；超出行数限制时返回null。
     *
     * @param column 行数
     */
    public final TextLine layoutSpan(TextLine line, TextSpan span, Paint paint,
                                     int column, LayoutContext style,
                                     LayoutContext2 layoutContext2) {
        // The span's styled copy is used to measure and draw its pieces; the plain paint is kept
        // for the ellipsis in newLine.
        Paint attachedPaint = span.applyStyle(paint, context);

        int sequence = span.style.colorResId;
        int total = span.text.length();
        float remainingWidth = remainingWidth(maxWidth, line);

        TextRange spanRange = new TextRange(span.text.toCharArray());
        LineBreaker breaker = new LineBreaker(spanRange, attachedPaint);

        // The breaker is given this reduced width for a fresh line and remainingWidth for the
        // current partial line.
        float paddings = maxWidth - layoutContext2.getTopPadding() - layoutContext2.getBottomPadding();
        Pair<Integer, TextRange> newLeftRange = breaker.nextLine(paddings, remainingWidth);
        // Each pass closes a line; the loop ends once the breaker's position reaches the span's
        // length, and the final range is added after the loop.
        while (newLeftRange.first < total) {
            CorrectableTextRun correctableTextRun = createPiece(span, newLeftRange.second, attachedPaint,
                    sequence, layoutContext2);
            // A line that already has content and cannot fit the piece is closed first, and the
            // piece starts the next line instead.
            if (line.children.size() > 0 &&
                    line.getBound().width + correctableTextRun.getTrimmedWidth() > maxWidth) {
                // A null from newLine means the line limit is reached; layout stops and the caller
                // gets null.
                lines.add(line);
                line = newLine(paint, column, style);
                if (line == null) {
                    return null;
                } else {
                    line.addChild(correctableTextRun);
                }
            } else {
                // A piece that fits, or that starts an empty line, is added, and then the line is
                // closed.
                line.addChild(createPiece(span, newLeftRange.second, attachedPaint,
                        sequence, layoutContext2));
                lines.add(line);
                line = newLine(paint, column, style);
                if (line == null) {
                    return null;
                }
            }
            newLeftRange = breaker.nextLine(paddings,
                    remainingWidth(maxWidth, line));
        }
        // The final piece stays on the open line, which is returned so the next span can continue
        // on it.
        line.addChild(createPiece(span, newLeftRange.second, attachedPaint, sequence,
                layoutContext2));
        return line;
    }

    /**
     * 测量段落尺寸
     */
    public final Bounds measure() {
        float width = 0.0f;
        float height = 0.0f;
        for (TextLine line : lines) {
            Bounds bound = line.getBound();
            width = Math.max(width, bound.width);
            // Two lines of height 20 and 24 with spacing 6 give a height of 20 + 6 + 24 + 6 = 56.
            height += bound.height + lineSpacing;
        }

        if (alignment == 1) {
            width = maxWidth;
        }

        return new Bounds(0, 0, width, height);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Only TextSpan text is joined; elements of any other type add nothing.
        for (UbbElement element : elements) {
            if (element instanceof TextSpan) {
                TextSpan span = (TextSpan) element;
                sb.append(span.text);
            }
        }
        return sb.toString();
    }

}
