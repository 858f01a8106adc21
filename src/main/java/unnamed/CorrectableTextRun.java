/*
 * Draws one run of characters from a shared char buffer and maps touch and selector positions onto
 * character offsets, so that selections, colored highlights and correction marks (underline,
 * strike-through, insertion caret) can be painted over the text. Every horizontal position comes
 * from segment.widths, a prefix-sum table in which widths[k] is the left edge of char k measured
 * from the run's x; the private constructor rebuilds it when the run is not selectable or
 * correction editing is on. drawElement paints the text, then highlight rectangles, then the
 * current selection, while onRenderEnd draws correction selections and marks and lays out
 * correction labels below the line. The long-press handlers write expanded word bounds into
 * selector pairs fetched per Context, and the drawing code later reads those pairs back through
 * locateInSegment.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Pair;

import com.vallenix.android.common.data.UbbView.CorrectionArea;
import com.vallenix.android.common.data.UbbView.CorrectionAreas;
import com.vallenix.android.common.data.UbbView.HighlightArea;
import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.data.UbbView.RenderableParams;
import com.vallenix.android.common.ubb.UbbCorrectionSelectorPair;
import com.vallenix.android.common.ubb.UbbCorrectionSelectorPair.CorrectSelectState;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.UbbSelectorPair.HighlightColor;
import com.vallenix.android.common.ubb.UbbSelectorPair.SelectState;
import com.vallenix.android.common.ubb.view.FUbbView;
import com.vallenix.android.common.util.CharUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CorrectableTextRun extends RenderableElement {

    /**
     * Stroke width, 2dp converted to pixels, used for correction underlines and carets.
     */
    private static final int strokeWidth = DimenUtils.dpToPx(2); // 2dp

    /**
     * Covers chars[start, end) of a buffer; widths is indexed from 0 relative to start, not by
     * buffer index.
     */
    protected TextRange segment;
    protected Paint paint;
    /**
     * Filled lazily by getBound; drawCorrectionAreas reads this field directly, so getBound must
     * have run before correction labels are drawn.
     */
    protected Bounds metrics;

    /**
     * Theme color resource used by applyColor; 0 leaves the paint's color as given.
     */
    private int colorId = 0;

    /**
     * Assigned only by the constructors that take a LayoutContext2 and stays null with the
     * two-argument one; drawCorrectionAreas reads its line count, so runs that show correction
     * labels need it.
     */
    LayoutContext2 delegate;

    // Width of last char in text block
    private float lastCharWidth = 0;

    /**
     * Created on first EDIT-state draw from the correction pair's textPaint and reused afterwards.
     */
    private Paint correctionPaint;

    /**
     * Passes selectable=true and editing=false, so the private constructor leaves widths,
     * lastCharWidth and rowSpan untouched.
     */
    public CorrectableTextRun(TextRange segment, Paint paint) {
        this(segment, paint, true, false);
    }

    public CorrectableTextRun(TextRange segment, Paint paint,
                              LayoutContext2 delegate) {
        // The delegate's flags decide whether widths get rebuilt; the field itself can only be
        // assigned after the chained call returns.
        this(segment, paint, delegate.isSelectable(), delegate.isCorrectionShown());
        this.delegate = delegate;
    }

    public CorrectableTextRun(TextRange segment, Paint paint, int colorId,
                              LayoutContext2 delegate) {
        this(segment, paint, delegate);
        // Only recorded here; the color takes effect once applyColor is called.
        this.colorId = colorId;
    }

    private CorrectableTextRun(TextRange segment, Paint paint, boolean selectable, boolean editing) {
        this.segment = segment;
        this.paint = paint;
        // spanCount counts UTF-16 chars, while rowSpan below counts code points, so the two differ
        // when the run holds surrogate pairs.
        this.spanCount = segment.getLength();
        // Widths are rebuilt from this paint only for non-selectable runs or while corrections are
        // shown; otherwise the table is left as the TextRange supplied it.
        if (!selectable || editing) {
            float[] widths = this.segment.widths;
            if (widths != null && widths.length != 0) {
                // Prefix sum: widths[k] = widths[k-1] + width of char k-1. For chars measuring 10,
                // 12 and 8 the table becomes [0, 10, 22], so the right edge of the last char is 22
                // + lastCharWidth.
                widths[0] = 0.0f;
                for (int i = this.segment.start + 1; i < this.segment.end; i++) {
                    float pw = widths[i - this.segment.start - 1];
                    float cw = this.paint.measureText(this.segment.chars, i - 1, 1);
                    widths[i - this.segment.start] = pw + cw;
                }
                // The table stores only left edges, so the last char's width is kept separately
                // for locateInSegment's "after this run" case.
                this.lastCharWidth = this.paint.measureText(this.segment.chars, this.segment.end - 1, 1);
            }
            this.rowSpan = Character.codePointCount(this.segment.chars, this.segment.start, this.segment.end - this.segment.start);
        }
    }

    @Override
    public Bounds getBound() {
        // Computed once; a later change to the paint's text size is not reflected in the cached
        // Bounds.
        if (metrics == null) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float ascent = fontMetrics.ascent;
            float width = paint.measureText(segment.chars, segment.start,
                    segment.getLength());
            float height = fontMetrics.descent - fontMetrics.ascent;
            // top is the (negative) ascent, so the box is relative to the baseline; height spans
            // ascent to descent.
            metrics = new Bounds(0, ascent, width, height);
        }
        return metrics;
    }

    /**
     * Width of the run without trailing spaces. For "ab  " end walks from index 3 down to 1 ('b'),
     * and "ab" is measured. A run of only spaces stops at start and measures its first char.
     */
    public final float getTrimmedWidth() {
        char[] chars = this.segment.chars;
        int end = this.segment.end - 1;
        // Guards an empty range at the very start of the buffer so chars[end] is not read at -1.
        if (end < 0) end = 0;
        while (end > this.segment.start && CharUtils.isSpace(chars[end])) end--;
        return this.paint.measureText(this.segment.chars, this.segment.start, Math.min(end + 1, this.segment.end) - this.segment.start);
    }

    /**
     * Returns the index of the char under the horizontal offset left, paired with that char's left
     * edge and width. Empty tables and offsets at or left of 0 yield char 0 with zeros.
     */
    public final Pair<Integer, Pair<Float, Float>> getCharPositionAt(float left) {
        Pair<Integer, Pair<Float, Float>> value;
        float[] widths = this.segment.widths;
        if (widths == null || widths.length == 0) {
            value = new Pair<>(0, new Pair<>(0.0f, 0.0f));
        } else if (left <= 0.0f) {
            value = new Pair<>(0, new Pair<>(0.0f, 0.0f));
        } else {
            int start = this.segment.start;
            int i;
            // Stops at the first char whose left edge lies past left, so the hit char is the one
            // before it. With widths [0, 10, 22, 30] and left 15 the loop stops at 2, giving char
            // 1 with edge 10. An offset beyond every edge stops at end and yields the last char.
            for (i = start; i < this.segment.end && !(widths[i - start] > left); i++) {
            }
            value = new Pair<>(i - start - 1,
                    new Pair<>(
                            widths[i - start - 1],
                            this.paint.measureText(this.segment.chars, i - 1, 1)));
        }
        return value;
    }

    /**
     * Returns the left edge and width of char index; indices at or past the length are clamped to
     * the last char.
     */
    public final Pair<Float, Float> getCharPosition(int index) {
        if (index >= this.segment.getLength()) {
            return new Pair<>(this.segment.widths[this.segment.getLength() - 1],
                    this.paint.measureText(this.segment.chars, this.segment.start + this.segment.getLength() - 1, 1));
        }
        return new Pair<>(this.segment.widths[index], this.paint.measureText(this.segment.chars, this.segment.start + index, 1));
    }

    /**
     * Handles a long press by writing selection bounds into the Context's shared UbbSelectorPair:
     * an ASCII word around the pressed char is expanded to its full extent, and any other char
     * gets a small window of up to three chars around it.
     */
    public final void dealLongPress2(Context context, LayoutBox position) {
        int newTextIndex;
        int newBlockIndex;
        UbbSelectorPair pair = UbbSelectorCache.getSelectorPair(context);
        pair.setCursorPosition(position);

        // The block index (offset) and the text index (count) move in step, so each shift below
        // changes both by the same amount.
        int blockIndex = position.getOffset();
        float[] widths = this.segment.widths;
        int textIndex = position.getCount();
        // Only ASCII letters count as word chars here, unlike getSelectedWord, which uses
        // CharUtils and punctuation rules.
        if (isLetter(this.segment.chars[this.segment.start + textIndex])) {
            StringBuilder message = new StringBuilder().append("dealLongPress(), text: ").append(String.valueOf(this.segment.chars, this.segment.start, this.segment.getLength())).append(", size: ").append(this.spanCount).append(" block index: ").append(blockIndex).append(" text index: ").append(textIndex);
            Logger2.log(this);
            int startText = textIndex;
            int startBlock = blockIndex;
            // Walks left while the previous char is a letter. For "hello" pressed at 'l' (index 2)
            // both indices drop by 2 to the start of the word.
            for (int index = textIndex; index > 0 && isLetter(this.segment.chars[this.segment.start + index - 1]); index--) {
                startBlock--;
                startText--;
            }
            StringBuilder startMessage = new StringBuilder().append("dealLongPress(), start block: ").append(startBlock).append(" start text: ").append(startText);
            Logger2.log(this);
            // The start position is rewritten only when it moved; otherwise it keeps what
            // setCursorPosition stored.
            if (startText != textIndex) {
                fillPosition(pair.startPosition, startText, widths, startBlock);
            }
            int endText = textIndex;
            int endBlock = blockIndex;
            // Walks right while the next char is a letter, stopping at the run's last char so the
            // index never leaves the run.
            for (int index = textIndex; index < this.spanCount - 1 && isLetter(this.segment.chars[this.segment.start + index + 1]); index++) {
                endBlock++;
                endText++;
            }
            StringBuilder endMessage = new StringBuilder().append("dealLongPress(), end block: ").append(endBlock).append(" end text: ").append(endText);
            Logger2.log(this);
            if (endText != textIndex) {
                fillPosition(pair.endPosition, endText, widths, endBlock);
            }
        } else if (textIndex + 2 < this.spanCount) {
            // Not a letter and at least two chars follow: only the end moves, two chars to the
            // right.
            LayoutBox endBox = pair.endPosition;
            newTextIndex = textIndex + 2;
            newBlockIndex = blockIndex + 2;
            fillPosition(endBox, newTextIndex, widths, newBlockIndex);
        } else if (textIndex + 1 < this.spanCount) {
            // Exactly one char follows: the window is widened one char to each side when a char
            // precedes, else only to the right.
            if (textIndex - 1 >= 0) {
                fillPosition(pair.startPosition, textIndex - 1, widths, blockIndex - 1);
                LayoutBox endBox = pair.endPosition;
                newTextIndex = textIndex + 1;
                newBlockIndex = blockIndex + 1;
                fillPosition(endBox, newTextIndex, widths, newBlockIndex);
            } else {
                LayoutBox endBox = pair.endPosition;
                newTextIndex = textIndex + 1;
                newBlockIndex = blockIndex + 1;
                fillPosition(endBox, newTextIndex, widths, newBlockIndex);
            }
        } else if (textIndex - 2 >= 0) {
            // No char follows: the start moves two chars left, or one when only one precedes; a
            // lone single-char run changes nothing.
            LayoutBox startBox = pair.startPosition;
            newTextIndex = textIndex - 2;
            newBlockIndex = blockIndex - 2;
            fillPosition(startBox, newTextIndex, widths, newBlockIndex);
        } else if (textIndex - 1 >= 0) {
            LayoutBox startBox = pair.startPosition;
            newTextIndex = textIndex - 1;
            newBlockIndex = blockIndex - 1;
            fillPosition(startBox, newTextIndex, widths, newBlockIndex);
        }
        // Start offset 0 makes the selection begin at the left edge of the start char, and setting
        // the end offset to the end char's width makes it cover that char through its right edge.
        pair.startPosition.setStart(0.0f);
        pair.endPosition.setStart(pair.endPosition.getEnd());
    }

    /**
     * ASCII letters only; accented and non-Latin letters end a word.
     */
    private static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * count is the char index and offset the block index; bottomPad receives the char's left edge
     * and end its width, the same edge/width pair getCharPosition returns.
     */
    private void fillPosition(LayoutBox position, int textIndex, float[] widths, int blockIndex) {
        position.setCount(textIndex);
        position.setBottomPad(widths[textIndex]);
        position.setEnd(this.paint.measureText(this.segment.chars, this.segment.start + textIndex, 1));
        position.setOffset(blockIndex);
    }

    @Override
    public void drawElement(Canvas canvas, float x, float y, Bounds fRect, StringBuilder correctionSelectString, HighlightAreas highlightAreas, LayoutBox position, UbbSelectorPair ubbSelectorPair, boolean isSelectMode, ParagraphListener listener) {
        // Text is drawn first so the highlight and selection rectangles that follow are painted
        // over it.
        canvas.drawText(this.segment.chars, this.segment.start, this.segment.getLength(), x, y, this.paint);
        drawHighlights(canvas, x, y, fRect, position, ubbSelectorPair, highlightAreas);
        drawSelection(canvas, x, y, fRect, correctionSelectString, position, ubbSelectorPair, isSelectMode);
    }

    protected final void drawHighlights(Canvas canvas, float x, float y, Bounds fRect, LayoutBox position, UbbSelectorPair ubbSelectorPair, HighlightAreas highlightAreas) {
        // Highlights are hidden while a note is being edited or the selector has been moved; no
        // text is collected for them.
        if (ubbSelectorPair != null && !ubbSelectorPair.editingNote && !ubbSelectorPair.moved && highlightAreas != null && highlightAreas.getHighlightAreaList() != null) {
            // A fresh Paint is built per call, and its color is reset for each highlight area.
            Paint paint = new Paint();
            for (HighlightArea area : highlightAreas.getHighlightAreaList()) {
                paint.setColor(HighlightColor.getRealColor(area.getHighlightColorIntValue()));
                drawRange(canvas, x, y, fRect, position, area.getUpUbbPosition(), area.getDownUbbPosition(), null, paint, false);
            }
        }
    }

    protected final void drawSelection(Canvas canvas, float x, float y, Bounds bounds, StringBuilder correctionSelectString, LayoutBox position, UbbSelectorPair pair, boolean isSelectMode) {
        // Selection is drawn only in select mode and in a visible state other than HIGH_LIGHT, and
        // only before the selector is moved.
        if (isSelectMode && pair != null && pair.selectState != SelectState.HIDE) {
            if (pair.selectState == SelectState.HIGH_LIGHT) return;
            if (pair.moved) return;

            drawRange(canvas, x, y, bounds, position, pair.startPosition, pair.endPosition, correctionSelectString, super.getPaint(), false);
        }
    }

    private void drawRange(Canvas canvas, float x, float y, Bounds fRect, LayoutBox position, LayoutBox start, LayoutBox end, StringBuilder correctionSelectedBuilder, Paint colorPaint, boolean clearString) {
        // Both ends are clipped to this run, so a selection spanning several runs draws only this
        // run's slice here.
        Pair<Integer, Float> startAt = locateInSegment(position, start);
        Pair<Integer, Float> endAt = locateInSegment(position, end);
        // The effective char index adds 1 when the offset inside the char is positive, so a range
        // is drawn only if it covers at least one char. Start (2, 0) and end (4, 7.5) give 2 < 5
        // and are drawn; equal effective indices draw nothing.
        if (startAt.first + (startAt.second > 0.0f ? 1 : 0) < endAt.first + (endAt.second > 0.0f ? 1 : 0)
                && startAt.first < this.segment.getLength()
                && endAt.first < this.segment.getLength()) {
            if (this.segment.widths != null) {
                // The x positions are the char's left edge plus the offset inside it, relative to
                // the run's x.
                float startX = x + this.segment.widths[startAt.first] + startAt.second;
                float startY = y + fRect.top;
                float endX = x + this.segment.widths[endAt.first] + endAt.second;
                // The rectangle spans the full line box from fRect.top to fRect.top + height below
                // y.
                float endY = fRect.top + y + fRect.height;
                canvas.drawRect(startX, startY, endX, endY, colorPaint);
            }

            if (correctionSelectedBuilder != null) {
                // With clearString the builder is emptied first, so it ends up holding only this
                // run's selected text.
                if (clearString) correctionSelectedBuilder.delete(0, correctionSelectedBuilder.length());
                TextRange segment = this.segment;
                int startChar = startAt.first.intValue();
                // A start at a positive offset begins after that char, and an end at a positive
                // offset includes it. With start (2, 0) and end (4, 7.5) chars 2 to 4 are
                // appended.
                int startOffset = (startAt.second.floatValue() == 0.0f ? 0 : 1) + startChar;
                int startIndex = this.segment.start + startOffset;
                int endChar = endAt.first.intValue();
                int endOffset = endChar + (endAt.second.floatValue() == 0.0f ? 0 : 1);
                int endIndex = this.segment.start + endOffset;
                StringBuilder selectString = new StringBuilder();
                if (startIndex < endIndex) {
                    selectString.append(String.valueOf(segment.chars, startIndex, endIndex - startIndex));
                }
                correctionSelectedBuilder.append((CharSequence) selectString);
            }
        }
    }

    // Maps a selector position onto a char index of this run and an offset within that char
    private Pair<Integer, Float> locateInSegment(LayoutBox from, LayoutBox at) {
        // Maps a selector position onto a char index of this run and an offset inside that char.
        // An empty run maps everything to (0, 0).
        if (this.segment.getLength() == 0) return new Pair<>(0, 0.0f);
        // Needed when widths came from the TextRange rather than the private constructor.
        if (this.lastCharWidth == 0.0f) this.lastCharWidth = this.paint.measureText(this.segment.chars, this.segment.end - 1, 1);
        // Row, then column, then order decide whether the position lies before this run (its left
        // edge), after it (the right edge of the last char) or inside it.
        if (at.getRow() < from.getRow()) return new Pair<>(0, 0.0f);
        if (at.getRow() > from.getRow()) return new Pair<>(this.segment.getLength() - 1, this.lastCharWidth);
        if (at.getColumn() < from.getColumn()) return new Pair<>(0, 0.0f);
        if (at.getColumn() > from.getColumn()) return new Pair<>(this.segment.getLength() - 1, this.lastCharWidth);
        if (at.getOrder() < from.getOrder()) return new Pair<>(0, 0.0f);
        if (at.getOrder() > from.getOrder()) return new Pair<>(this.segment.getLength() - 1, this.lastCharWidth);
        // Inside this run the stored count and start offset are used as they are.
        return new Pair<>(at.getCount(), at.getStart());
    }

    /**
     * Apply the color of colorId to the paint.
     */
    public final void applyColor(Context context) {
        // Changes the color of the Paint passed to the constructor, so every holder of that same
        // object sees the new color.
        if (colorId != 0) {
            int color = ThemeUtils.getColor3(context, colorId);
            this.paint.setColor(color);
        }
    }

    /**
     * Seeds both correction selector positions with the long-pressed position and lets
     * getSelectedWord widen them to the word; the returned string is not used here.
     */
    public final void selectCorrection(Context context, int longPressOffset, LayoutBox position) {
        UbbCorrectionSelectorPair correctionSelectorPair = CorrectionSelectorCache.getPair(context, longPressOffset);
        correctionSelectorPair.upPosition.copyFrom(position);
        correctionSelectorPair.downPosition.copyFrom(position);
        getSelectedWord(correctionSelectorPair.upPosition, correctionSelectorPair.downPosition);
    }

    /**
     * Expands upPosition and downPosition, both starting at the same char, to the surrounding word
     * in place and returns that word, or null when the pressed char does not continue a word.
     */
    public final String getSelectedWord(LayoutBox upPosition, LayoutBox downPosition) {
        String s = null;
        if (upPosition != null && downPosition != null) {
            int blockIndex = upPosition.getOffset();
            float[] widths = segment.widths;
            int textIndex = upPosition.getCount();
            // The call passes (char, char before, char after), which isWordContinuation tests in
            // that order; chars outside the run arrive as 0.
            if (isWordContinuation(charAt(textIndex), charAt(textIndex - 1), charAt(textIndex + 1))) {
                int newStartIndex = textIndex;
                int newStartBlockIndex = blockIndex;
                char preChar = charAt(newStartIndex - 1);
                char prePreChar = charAt(newStartIndex - 2);
                char nextChar = charAt(newStartIndex);
                // Grows the start leftward while the char before it joins the word. In "don't go"
                // pressed on 'n', the start moves to 'd' at index 0.
                while (newStartIndex > 0 && isWordContinuation(preChar, prePreChar, nextChar)) {
                    newStartBlockIndex--;
                    newStartIndex--;
                    preChar = charAt(newStartIndex - 1);
                    prePreChar = charAt(newStartIndex - 2);
                    nextChar = charAt(newStartIndex);
                }
                // Only a moved start is rewritten; otherwise upPosition keeps the copied values.
                if (newStartIndex != textIndex) {
                    fillPosition(upPosition, newStartIndex, widths, newStartBlockIndex);
                }
                int endIndex = textIndex;
                int newEndBlockIndex = blockIndex;
                char endChar = charAt(endIndex + 1);
                char endPreChar = charAt(endIndex);
                char endNextChar = charAt(endIndex + 2);
                // Grows the end rightward while the next char joins the word, stopping at the last
                // char. From 'n' in "don't go" the apostrophe (letters on both sides) and 't' are
                // taken, and the space stops the walk, so the result is "don't".
                while (endIndex < this.spanCount - 1 && isWordContinuation(endChar, endPreChar, endNextChar)) {
                    newEndBlockIndex++;
                    endIndex++;
                    endChar = charAt(endIndex + 1);
                    endPreChar = charAt(endIndex);
                    endNextChar = charAt(endIndex + 2);
                }
                if (endIndex != textIndex) {
                    fillPosition(downPosition, endIndex, widths, newEndBlockIndex);
                }
                // Covers the chars from newStartIndex through endIndex, both included.
                s = String.valueOf(segment.chars, segment.start + newStartIndex, endIndex - newStartIndex + 1);
            }
            upPosition.setStart(0.0f);
            float end = downPosition.getEnd();
            // When the word is one char, downPosition was never filled and may hold end 0; that
            // char's measured width is then used as the offset so the range still covers it.
            downPosition.setStart(Float.compare(end, 0.0f) == 0 && s != null && s.length() == 1 ? this.paint.measureText(s) : end);
        }
        return s;
    }

    /**
     * Reads the char at a run-relative index, returning 0 for negative indices and indices past
     * the end.
     */
    private char charAt(int index) {
        return index < 0 || this.segment.start + index >= this.segment.end ? 0 : this.segment.chars[this.segment.start + index];
    }

    /**
     * Tests whether the first char belongs to a word given the chars before and after it, as
     * passed by getSelectedWord. Letters, digits and '-' always do.
     */
    private static boolean isWordContinuation(char nextChar, char preChar, char prePreChar) {
        if (CharUtils.isLetter(nextChar) || CharUtils.isDigit(nextChar)
                || nextChar == '-') {
            return true;
        }
        // A comma joins only between digits, as in "1,000".
        if (nextChar == ',') {
            return CharUtils.isDigit(preChar) && CharUtils.isDigit(prePreChar);
        }
        // A period joins between two letters or between two digits, as in "3.14"; a letter beside
        // a digit does not qualify.
        if (nextChar == '.') {
            return (CharUtils.isLetter(preChar) && CharUtils.isLetter(prePreChar)) || (CharUtils.isDigit(preChar) && CharUtils.isDigit(prePreChar));
        }
        // Quote chars join in "don't" (letters on both sides), in a plural possessive such as
        // "cats' " (an 's' before, a space after), and in "90's" (a digit before, an 's' after).
        if (nextChar == '\'' || nextChar == 8217) {
            return CharUtils.isLetter(preChar) ? (CharUtils.isLetter(prePreChar) || (CharUtils.isSpace(prePreChar) && preChar == 's')) : CharUtils.isDigit(preChar) && prePreChar == 's';
        }
        // A colon joins only between digits, as in "10:30".
        if (nextChar == ':') {
            return CharUtils.isDigit(preChar) && CharUtils.isDigit(prePreChar);
        }
        return false;
    }

    @Override
    protected final void onRenderEnd(RenderableParams params) {
        // Runs after the element's own drawing; the correction selection is skipped while the pair
        // is hidden or refining.
        if (params != null
                && params.isShowSelect()
                && params.getUbbCorrectionSelectorPair() != null
                && params.getUbbCorrectionSelectorPair().selectState != UbbCorrectionSelectorPair.CorrectSelectState.HIDE
                && !params.getUbbCorrectionSelectorPair().refining) {
            CorrectSelectState correctSelectState = params.getUbbCorrectionSelectorPair().selectState;
            // CORRECT draws a selection rectangle and rebuilds the selected text in the params'
            // builder.
            if (correctSelectState == CorrectSelectState.CORRECT) {
                drawRange(params.getCanvas(), params.getX(), params.getY(), params.getfRect(), params.getUbbPosition(), params.getUbbCorrectionSelectorPair().upPosition, params.getUbbCorrectionSelectorPair().downPosition, params.getCorrectionSelectedStringBuilder(), super.getPaint(), true);
            } else if (correctSelectState == CorrectSelectState.EDIT) {
                // EDIT draws the mark for the correction being edited instead of a rectangle.
                CorrectionArea area = params.getUbbCorrectionSelectorPair().currentArea;
                if (area != null) {
                    Canvas canvas = params.getCanvas();
                    float x = params.getX();
                    float y = params.getY();
                    Bounds fRect = params.getfRect();
                    LayoutBox position = params.getUbbPosition();
                    int operation = area.getOperation();
                    LayoutBox start = params.getUbbCorrectionSelectorPair().upPosition;
                    LayoutBox end = params.getUbbCorrectionSelectorPair().downPosition;
                    StringBuilder correctionSelectedBuilder = params.getCorrectionSelectedStringBuilder();
                    Paint textPaint = params.getUbbCorrectionSelectorPair().textPaint;
                    // Copied once from the pair's textPaint; later changes to textPaint do not
                    // reach this copy.
                    if (this.correctionPaint == null) {
                        this.correctionPaint = new Paint(textPaint);
                        this.correctionPaint.setStrokeWidth(strokeWidth);
                    }
                    Paint colorPaint = this.correctionPaint;
                    Pair<Integer, Float> startAt = locateInSegment(position, start);
                    Pair<Integer, Float> endAt = locateInSegment(position, end);
                    // The same visibility test as drawRange, plus a widths check, since the mark
                    // positions index the widths table.
                    if (startAt.first + (startAt.second > 0.0f ? 1 : 0) < endAt.first + (endAt.second > 0.0f ? 1 : 0)
                            && startAt.first < this.segment.getLength()
                            && endAt.first < this.segment.getLength()
                            && this.segment.widths != null) {
                        // REPLACE is an underline at the bottom of the line box.
                        if (operation == CorrectionArea.CorrectOperation.REPLACE.getValue()) {
                            float startX = x + this.segment.widths[startAt.first] + startAt.second;
                            float startY = y + fRect.top + fRect.height;
                            float endX = x + this.segment.widths[endAt.first] + endAt.second;
                            float endY = fRect.top + y + fRect.height;
                            canvas.drawLine(startX, startY, endX, endY, colorPaint);
                        } else if (operation == CorrectionArea.CorrectOperation.INSERT.getValue()) {
                            // INSERT is a caret whose apex sits half a space left of the insertion
                            // char's left edge, at 3/4 of the line height, with legs 4dp to each
                            // side and 6dp down.
                            float textMarginX = colorPaint.measureText(" ") / 2;
                            float arrowWidth = DimenUtils.dpToPx(4);
                            float arrowLegHeight = DimenUtils.dpToPx(6);
                            float x_ = x + this.segment.widths[startAt.first] + startAt.second - textMarginX;
                            float y_ = fRect.top + y + (fRect.height * 3) / 4;
                            canvas.drawLine(x_, y_, x_ - arrowWidth, y_ + arrowLegHeight, colorPaint);
                            canvas.drawLine(x_, y_, x_ + arrowWidth, y_ + arrowLegHeight, colorPaint);
                        }
                    }
                }
            }
        }

        if (params != null) {
            UbbCorrectionSelectorPair correctSelectorPair = params.getUbbCorrectionSelectorPair();
            // Correction areas are drawn in every select state except while refining, but only
            // when the list has entries.
            if (correctSelectorPair != null && !correctSelectorPair.refining && !CollectionUtils.isEmpty(params.getCorrectionAreaList())) {
                Paint textPaint = correctSelectorPair.textPaint;
                // Mutates the pair's shared textPaint so label measurements match this run's text
                // size.
                textPaint.setTextSize(this.paint.getTextSize());
                // Collecting also draws each area's mark; the labels are then laid out and drawn
                // from the returned list.
                List<CorrectionArea> shows = collectCorrectionAreas(params, textPaint);
                if (!CollectionUtils.isEmpty(shows)) {
                    drawCorrectionAreas(params.getCanvas(), params.getX(), params.getY(), params.getfRect(), params.getDelegate(), shows, params.getUbbCorrectionSelectorPair(), textPaint);
                }
            }
        }
    }

    /**
     * Lays out one label per shown area below the line, spreads overlapping labels apart, then
     * draws each target text in its area's state color and stores its hit rectangle on the area.
     */
    private void drawCorrectionAreas(Canvas canvas, float x, float y, Bounds fRect, ParagraphListener listener, List<CorrectionArea> shows, UbbCorrectionSelectorPair correctionSelectorPair, Paint textPaint) {
        List<CorrectionAreas> extendAreas = new ArrayList<>();
        // Gives each area its own group with copied positions holding the label's x range, and
        // returns the total label width including one space between neighbours.
        float textWidth = layoutCorrectionAreas(x, fRect, shows, extendAreas);
        resolveOverlaps(x, fRect, extendAreas, textWidth);
        if (this.segment.widths != null) {
            Paint colorPaint = new Paint(textPaint);
            for (CorrectionAreas essentialAreas : extendAreas) {
                // Labels sit baseIndent below the bottom of the line box.
                float k = FUbbView.baseIndent;
                // Assumes the first item of every group is a CorrectionArea, which the flattening
                // in resolveOverlaps keeps.
                CorrectionArea essentialArea = (CorrectionArea) essentialAreas.get(0);
                float startX = essentialAreas.getUpUbbPosition().getBaseWidth();
                float endX = essentialAreas.getDownUbbPosition().getBaseWidth();

                if (correctionSelectorPair != null) {
                    colorPaint.setColor(correctionSelectorPair.getStateColor(essentialArea.getState()));
                }

                if (essentialArea != null && StringUtils.isNotBlank(essentialArea.getTarget())) {
                    String target = essentialArea.getTarget();
                    String showText = target;
                    float areaWidth = endX - startX;
                    float textWidth2 = colorPaint.measureText(showText);
                    // Only labels wider than a positive slot are ellipsized at the end to fit.
                    if (!StringUtils.isBlank(showText) && !(textWidth2 <= areaWidth) && !(areaWidth <= 0.0f)) {
                        CharSequence ellipsized = TextUtils.ellipsize(showText, new TextPaint(colorPaint), areaWidth, TextUtils.TruncateAt.END);
                        showText = String.valueOf(ellipsized);
                        // When ellipsizing leaves nothing visible, the first char of the target
                        // followed by "." is shown instead.
                        if (StringUtils.isBlank(showText)) {
                            showText = target.substring(0, 1) + ".";
                        }
                    }
                    canvas.drawText(showText, startX, y + fRect.top + fRect.height + k, colorPaint);
                    Bounds oldfRect = essentialArea.getfRect();
                    // The rectangle uses the full target width rather than the ellipsized one, and
                    // its top adds the delegate's line count and the cached metrics top.
                    essentialArea.setfRect(new Bounds(startX, k + (this.delegate.getLineCount() + y + this.metrics.top + fRect.top + fRect.height), colorPaint.measureText(essentialArea.getTarget()), fRect.height));

                    // The listener is called only when the stored rectangle differs from the one
                    // held before this draw.
                    if (listener != null && !essentialArea.getfRect().equals(oldfRect)) {
                        listener.onCorrectionAreaClicked(essentialArea);
                    }
                }
            }
        }
    }

    /**
     * Draws the mark of every area visible in this run and returns those that need a label, sorted
     * by index. CANCEL areas, null areas and areas lacking either position are skipped.
     */
    private List<CorrectionArea> collectCorrectionAreas(RenderableParams renderableParams, Paint textPaint) {
        List<CorrectionArea> collectShows = new ArrayList<>();
        LayoutBox position = renderableParams.getUbbPosition();
        Canvas canvas = renderableParams.getCanvas();
        float x = renderableParams.getX();
        float y = renderableParams.getY();
        Bounds fRect = renderableParams.getfRect();
        Paint linePaint = new Paint(textPaint);
        linePaint.setStrokeWidth(strokeWidth);
        for (CorrectionArea area : renderableParams.getCorrectionAreaList()) {
            if (!(area == null || area.getOperation() == CorrectionArea.CorrectOperation.CANCEL.getValue())) {
                LayoutBox upPosition = area.getUpUbbPosition();
                LayoutBox downPosition = area.getDownUbbPosition();
                if (!(downPosition == null || upPosition == null)) {
                    Pair<Integer, Float> startAt = locateInSegment(position, upPosition);
                    Pair<Integer, Float> endAt = locateInSegment(position, downPosition);
                    // Keeps only areas covering at least one char of this run, using the same
                    // effective-index rule as drawRange.
                    if (startAt.first + (startAt.second > 0.0f ? 1 : 0) < endAt.first + (endAt.second > 0.0f ? 1 : 0) && startAt.first < this.segment.getLength() && endAt.first < this.segment.getLength()) {
                        linePaint.setColor(renderableParams.getUbbCorrectionSelectorPair().getStateColor(area.getState()));
                        int operation = area.getOperation();
                        // REPLACE gets an underline along the bottom of the line box.
                        if (operation == CorrectionArea.CorrectOperation.REPLACE.getValue()) {
                            float startX = x + this.segment.widths[startAt.first] + startAt.second;
                            float startY = y + fRect.top + fRect.height;
                            float endX = x + this.segment.widths[endAt.first] + endAt.second;
                            float endY = fRect.top + y + fRect.height;
                            canvas.drawLine(startX, startY, endX, endY, linePaint);
                            collectShows.add(area);
                        } else if (operation == CorrectionArea.CorrectOperation.DELETE.getValue()) {
                            // DELETE gets a strike-through at half the line height and a label
                            // only when it has a non-blank target.
                            float lineTop = fRect.top + y;
                            float itemY = (fRect.height / 2) + lineTop;
                            float startX2 = x + this.segment.widths[startAt.first] + startAt.second;
                            float endX2 = x + this.segment.widths[endAt.first] + endAt.second;
                            canvas.drawLine(startX2, itemY, endX2, itemY, linePaint);
                            if (StringUtils.isNotBlank(area.getTarget())) {
                                collectShows.add(area);
                            }
                        } else if (operation == CorrectionArea.CorrectOperation.INSERT.getValue()) {
                            // INSERT gets the same caret shape as the EDIT state draws.
                            float textMarginX = linePaint.measureText(" ") / 2;
                            float arrowWidth = DimenUtils.dpToPx(4); // 4dp
                            float arrowLegHeight = DimenUtils.dpToPx(6); // 6dp
                            float x_ = x + this.segment.widths[startAt.first] + startAt.second - textMarginX;
                            float y_ = fRect.top + y + (fRect.height * 3) / 4;
                            canvas.drawLine(x_, y_, x_ - arrowWidth, y_ + arrowLegHeight, linePaint);
                            canvas.drawLine(x_, y_, x_ + arrowWidth, y_ + arrowLegHeight, linePaint);
                            collectShows.add(area);
                        }
                    }
                }
            }
        }

        // Sorting by index lets the overlap pass treat neighbours in the list as neighbours on
        // screen.
        Collections.sort(collectShows, new Comparator() {
            @Override
            public final int compare(Object obj1, Object obj2) {
                CorrectionArea area1 = (CorrectionArea) obj1;
                CorrectionArea area2 = (CorrectionArea) obj2;
                return area1.getIndex() - area2.getIndex();
            }
        });
        return collectShows;
    }

    /**
     * Centres each label under the chars it refers to and clamps it between markLeft and markLeft
     * plus the available width.
     */
    private float layoutCorrectionAreas(float markLeft, Bounds fRect, List<CorrectionArea> collectCorrectionAreas, List<CorrectionAreas> extendAreas) {
        float totalWidth = 0;
        // One space is both the minimum gap between labels and the step used when spreading them.
        float eachMargin = this.paint.measureText(" ");
        float paddingRight = markLeft + getAvailableWidth(fRect);
        for (CorrectionArea uglyArea : collectCorrectionAreas) {
            // Copies keep the areas' own positions free of the layout x values written below.
            LayoutBox start = uglyArea.getUpUbbPosition().copy();
            LayoutBox end = uglyArea.getDownUbbPosition().copy();
            int operation = uglyArea.getOperation();
            float correctionTextWidth = this.paint.measureText(uglyArea.getTarget());
            // REPLACE and DELETE centre on the span from the start char's left edge to the right
            // edge of the end char; INSERT centres between the previous char's left edge and the
            // start char's left edge, with index 0 clamping to the start itself.
            int newCount = (operation == CorrectionArea.CorrectOperation.REPLACE.getValue() || operation == CorrectionArea.CorrectOperation.DELETE.getValue()) ? Math.min(end.getCount() + 1, this.segment.widths.length - 1) : start.getCount() - 1 >= 0 ? start.getCount() - 1 : 0;
            float columnWidth = this.segment.widths[start.getCount()];
            // With widths [0, 10, 20, 30, 40, 50, 60], a REPLACE of chars 2 to 4 spans 20 to 50,
            // centre 35 past markLeft; a 20px label then runs from markLeft+25 to markLeft+45.
            float centerWidth = ((this.segment.widths[newCount] + columnWidth) / 2) + markLeft;
            float startX = centerWidth - (correctionTextWidth / 2);
            float endX = startX + correctionTextWidth;
            // A label too wide for both sides fills the whole available span; otherwise an
            // overflowing label is shifted back inside by its full width.
            if (startX < markLeft && endX >= paddingRight) {
                endX = paddingRight;
                startX = markLeft;
            } else if (startX < markLeft) {
                endX = markLeft + correctionTextWidth;
                startX = markLeft;
            } else if (endX >= paddingRight) {
                endX = paddingRight;
                startX = endX - correctionTextWidth;
            }
            // Three labels of 30px each with a 5px space give 30 + 35 + 35 = 100.
            totalWidth += totalWidth == 0 ? correctionTextWidth : eachMargin + correctionTextWidth;
            start.setBaseWidth(startX);
            end.setBaseWidth(endX);
            CorrectionAreas areas = new CorrectionAreas();
            areas.add(uglyArea);
            areas.setUpUbbPosition(start);
            areas.setDownUbbPosition(end);
            extendAreas.add(areas);
        }
        return totalWidth;
    }

    /**
     * When every label fits, adjacent overlapping groups are pushed apart one space at a time and
     * merged; when they do not fit, the labels are packed left to right at proportionally scaled
     * widths.
     */
    private void resolveOverlaps(float markLeft, Bounds fRect, List<CorrectionAreas> nonOverlapping, float totalWidth) {
        float availableWidth = getAvailableWidth(fRect);
        float markRight = markLeft + availableWidth;
        float eachMargin = this.paint.measureText(" ");
        if (totalWidth <= availableWidth) {
            boolean moved = true;
            List<CorrectionAreas> newList = new ArrayList<>(nonOverlapping);
            while (moved) {
                moved = false;
                // Each pass scans neighbours in order and restarts after the first merge; the loop
                // ends after a pass in which nothing moved.
                for (int i = 0; i < newList.size() - 1; i++) {
                    CorrectionAreas areas1 = newList.get(i);
                    CorrectionAreas areas2 = newList.get(i + 1);
                    float startX1 = areas1.getUpUbbPosition().getBaseWidth();
                    float endX1 = areas1.getDownUbbPosition().getBaseWidth();
                    float startX2 = areas2.getUpUbbPosition().getBaseWidth();
                    float endX2 = areas2.getDownUbbPosition().getBaseWidth();
                    // Repeats while the gap is under one space, moving the left group left and the
                    // right group right as far as markLeft and markRight allow.
                    while (endX1 + eachMargin >= startX2) {
                        boolean adjusted = false;
                        // The local copies are updated along with the group so the loop test sees
                        // the new edges.
                        if (startX1 - eachMargin >= markLeft) {
                            areas1.shiftXPositionBy(eachMargin, true);
                            adjusted = true;
                            moved = true;
                            startX1 -= eachMargin;
                            endX1 -= eachMargin;
                        }
                        if (endX2 + eachMargin <= markRight) {
                            areas2.shiftXPositionBy(eachMargin, false);
                            adjusted = true;
                            moved = true;
                            startX2 += eachMargin;
                            endX2 += eachMargin;
                        }
                        // Neither side can move any further, so the overlap is left as is.
                        if (!adjusted) {
                            break;
                        }
                    }
                    // A pair that was moved becomes one group spanning from the left group's start
                    // to the right group's end, so later passes treat it as a unit against its
                    // neighbours.
                    if (moved) {
                        CorrectionAreas areas = new CorrectionAreas();
                        LayoutBox start = areas1.getUpUbbPosition().copy();
                        LayoutBox end = areas2.getDownUbbPosition().copy();
                        areas.setUpUbbPosition(start);
                        areas.setDownUbbPosition(end);
                        areas.addOneLevelCorrections(areas1);
                        areas.addOneLevelCorrections(areas2);
                        newList.remove(areas1);
                        newList.remove(areas2);
                        newList.add(i, areas);
                        break;
                    }
                }
            }
            // The result replaces the caller's list: plain groups are kept, and merged groups
            // contribute their nested groups.
            nonOverlapping.clear();
            for (CorrectionAreas areas : newList) {
                if (areas.get(0) instanceof CorrectionArea) {
                    nonOverlapping.add(areas);
                } else if (areas.get(0) instanceof CorrectionAreas) {
                    for (Object item : areas.getCorrectionAreaList()) {
                        if (item instanceof CorrectionAreas) {
                            nonOverlapping.add((CorrectionAreas) item);
                        }
                    }
                }
            }
        } else {
            for (CorrectionAreas areas2 : nonOverlapping) {
                areas2.getUpUbbPosition().setBaseWidth(markLeft);
                CorrectionArea area = (CorrectionArea) areas2.get(0);
                // Each label gets its share of the available width in proportion to its text
                // width. With an available width of 300 and a total of 400, a 100px label gets
                // 75px.
                float width = area != null ? (this.paint.measureText(area.getTarget()) * availableWidth) / totalWidth : 0.0f;
                areas2.getDownUbbPosition().setBaseWidth(markLeft + width);
                // Labels are placed in list order, one space apart.
                markLeft += width + eachMargin;
            }
        }
    }

    /**
     * Counts the code points in the first i + 1 chars of the run, so a surrogate pair counts once.
     */
    public final int getOffsetAt(int i) {
        return Character.codePointCount(this.segment.chars, this.segment.start, i + 1);
    }

    private float getAvailableWidth(Bounds fRect) {
        // Screen width minus 7dp on each side, less the part of fRect that this run's own width
        // does not cover.
        return (BaseVersionStore.getInstance().getScreenWidth() - (DimenUtils.dpToPx(7) * 2)) - (fRect.width - getBound().width);
    }
}
