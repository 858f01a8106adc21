/*
 * Lays out a fill-in blank inside flowing text by reserving a slot sized from the blank's
 * character count and the text size. On its first draw it positions the matching question view
 * over that slot through FrameLayout margins. The view comes from the style by the blank's index,
 * and side chooses between two lookups. measureWidth and measureHeight supply the slot size both
 * for line layout and for the bound handed to the view.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.vallenix.android.common.FbApplication;
import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;

public final class BlankBlock extends TextElement {
    /**
     * Inset on each side between the slot edge and the overlaid view; measureWidth adds it twice
     * and drawElement takes it back off.
     */
    private static final int blankPadding = DimenUtils.dipToPx(4.0F);
    private BlankInfo blank;
    /**
     * Set after the first draw so the view's layout params and bound are assigned once; later
     * draws only run the base drawing.
     */
    private boolean laidOut;

    public BlankBlock(BlankInfo blank, float maxWidth, LayoutContext2 layoutContext2, Paint paint) {
        super(maxWidth, layoutContext2, paint);
        this.blank = blank;
    }

    @Override
    public final void drawElement(Canvas canvas, float left, float top, Bounds lineBounds, StringBuilder accumulatedText, HighlightAreas highlightAreas, LayoutBox lastShape, UbbSelectorPair selectors, boolean isDarkBackground, ParagraphListener paragraphListener) {
        super.drawElement(canvas, left, top, lineBounds, accumulatedText, highlightAreas, lastShape, selectors, isDarkBackground, paragraphListener);
        if (!laidOut) {
            String message = "render(), blank set bound: " + blank.index;
            LogUtils.logTag(this);
            Bounds b = getBound();
            // Width drops both insets; e.g. a 196 px slot with an 8 px inset gives a 180 px wide
            // view, while the height is the full slot height.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) b.width - (blankPadding * 2), (int) b.height);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.leftMargin = (int) left + blankPadding;
            // The vertical position adds the style ascent and the bound's own top to the line top;
            // the same y is used for the bound passed to setBound below.
            float yOffset = top + style.getAscent() + b.top;
            lp.topMargin = (int) yOffset;
            // Side 0 reads the view from getTextStyle and any other side from getRunStyle; the
            // result must implement QuestionItem2 and be a View, or the casts throw.
            QuestionItem2 view = (QuestionItem2) (blank.side == 0 ? style.getTextStyle(blank.index) : style.getRunStyle(blank.index));
            // The bound is recomputed from the measure methods and adds the line spacing to its
            // height, so it can be taller than the layout params.
            view.setBound(new Bounds(left, yOffset, measureWidth(), measureHeight() + style.getLineSpacing()));
            view.setTextSize2(paint.getTextSize());
            ((View) view).setLayoutParams(lp);
            // A view left GONE is shown once it has a position.
            if (((View) view).getVisibility() == View.GONE) {
                ((View) view).setVisibility(View.VISIBLE);
            }
            laidOut = true;
        }
    }

    // width of the blank plus its index label when shown, clamped to the usable screen width
    @Override
    protected final int measureWidth() {
        // Counts character cells: blank.length, plus the label digits and one more when isCorrect
        // reports true. E.g. length 4 at question index 9 shows label "10", so 4 + 2 + 1 = 7
        // cells.
        int blankCount = blank.length;
        QuestionItem2 view = (QuestionItem2) (blank.side == 0 ? style.getTextStyle(blank.index) : style.getRunStyle(blank.index));
        if (view.isCorrect()) {
            blankCount += String.valueOf(view.getQuestionIndex() + 1).length() + 1;
        }
        // Each cell is half the text size, truncated to int before the integer halving: 7 cells at
        // 40 px gives 280 / 2 = 140, plus 5 * PADDING.
        int paddingWidth = (int) (blankCount * paint.getTextSize()) / 2 + 5 * BlankView.PADDING;
        int width = (paddingWidth + blankPadding * 2);
        // Space the blank can never use: the horizontal margin on both sides plus 1.7 times the
        // dot radius and spacing, rounded up.
        int noAvailableWidth = FbApplication.getAppContext().getResources().getDimensionPixelSize(
                Dimens.margin_ubb_h) * 2 + (int) Math.ceil((UiConstants.dotRadius + UiConstants.dotSpacing) * 1.7f);
        int deltaWidth = ConfigBase.width - noAvailableWidth;
        // The result is clamped to 0 .. deltaWidth, so a long blank never exceeds the screen width
        // less the reserved space.
        if (width < 0) {
            width = 0;
        } else if (width > deltaWidth) {
            width = deltaWidth;
        }
        return width;
    }

    @Override
    protected final int measureHeight() {
        // Height is 1.8 times the text size, truncated; 40 px text gives 72 px.
        int height = (int) (this.paint.getTextSize() * 1.8f);
        return height < 0 ? 0 : height;
    }
}
