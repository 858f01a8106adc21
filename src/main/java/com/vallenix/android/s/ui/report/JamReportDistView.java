/*
 * Customizes the distribution chart through the base view's hooks: its own height, fill colors, a
 * single marker icon and a broader highlight rule. Its label shows the score with one decimal to
 * the right of the marker instead of centered on it. The base view calls these hooks while
 * rendering bars and when the reveal animation ends.
 */
package com.vallenix.android.s.ui.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.Dimens2;
import unnamed.QuizRangeConverter;
import unnamed.ThemeUtils;

public class JamReportDistView extends ReportDistView {

    public JamReportDistView(Context context) {
        super(context);
    }

    public JamReportDistView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JamReportDistView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getTotalHeight() {
        return (int) getContext().getResources().getDimension(R.dimen.jam_dist_image_height);
    }

    @Override
    protected final int getTotalColor(Context context) {
        return ThemeUtils.getColor3(context, R.color.bg_013);
    }

    @Override
    protected final int getMeColor(Context context) {
        return ThemeUtils.getColor3(context, R.color.bg_014);
    }

    /**
     * Also highlights any score below the center: with count 100 and center 60, a score of 45 is
     * highlighted. In the base view a highlighted marker is lifted by half its height instead of
     * its full height.
     */
    @Override
    protected final boolean isHighlighted(int score, int maxScore, float center) {
        return super.isHighlighted(score, maxScore, center) || score < center;
    }

    /**
     * Ignores isHigh, so both cases use the same icon.
     */
    @Override
    protected final int getMeDrawableId(boolean isHigh) {
        return ThemeUtils.getDrawableId(getContext(), R.drawable.icon_jam_me);
    }

    /**
     * Unlike the base, no barPadding shift: the text starts marginSmall right of the marker, with
     * its baseline marginSmall above the marker's bottom.
     */
    @Override
    protected final void drawMeLabel(Canvas canvas) {
        float x = this.x;
        float y = this.y;
        canvas.drawBitmap(markerBitmap, x, y, paint);

        // drawn value
        float textSize = getResources().getDimension(R.dimen.text_small);
        paint.setColor(ThemeUtils.getColor3(getContext(), R.color.text_028));
        paint.setTextSize(textSize);

        // One decimal place followed by a fixed suffix character.
        String text = QuizRangeConverter.formatOneDecimal(this.distData.score) + "分";
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        float xPadding = Dimens2.marginSmall;
        float textX = x + markerBitmap.getWidth() + xPadding;
        float textY = y + markerBitmap.getHeight() - Dimens2.marginSmall;
        canvas.drawText(text, textX, textY, paint);
    }
}
