/*
 * Draws a horizontal bar inside the padding, filled in proportion to answered count over total.
 * The public setProgress wraps the single answer count in one ProgressReport and stores it. The
 * private overload then reapplies the background and schedules a redraw. applyTheme reruns that
 * overload with the stored values.
 */
package com.vallenix.android.s.ui.practice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.s.data.keypoint.ProgressReport;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.ArrayUtils;
import unnamed.Themable;
import unnamed.ThemeUtils;

public class QuestionCountProgressView extends View implements Themable {

    private int total;
    private ProgressReport[] reports;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QuestionCountProgressView(Context context) {
        super(context);
    }

    public QuestionCountProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionCountProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setProgress(int total, int answerCount) {
        // The count is fixed at 1; drawing reads only the answer count.
        ProgressReport[] reports = new ProgressReport[] {new ProgressReport()};
        reports[0].setCount(1);
        reports[0].setAnswerCount(answerCount);
        setProgress(total, reports);
    }

    private void setProgress(int total, ProgressReport[] reports) {
        this.total = total;
        this.reports = reports;
        getThemePlugin().applyBackgroundVariant(this, R.color.bg_008);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without reports or with a total of zero or less, which also keeps the
        // division below from dividing by zero.
        if (ArrayUtils.isEmpty(this.reports) || this.total <= 0)
            return;

        int offsetLeft = getPaddingLeft();
        int offsetTop = getPaddingTop();
        int h = getHeight()-offsetTop-getPaddingBottom();
        int w = getWidth() - offsetLeft - getPaddingRight();

        for (ProgressReport report : this.reports) {
            // Double arithmetic avoids integer truncation. For example, 30 answered of 120 total,
            // width 400 and left padding 10 gives 30/120*400 = 100, so r = 110.
            int r = offsetLeft + (int)(1.0d * report.getAnswerCount() / this.total * w);
            // The color is read on each draw, so a theme switch shows on the next redraw.
            paint.setColor(ThemeUtils.getColor3(getContext(), R.color.bg_009));
            canvas.drawRect(offsetLeft, offsetTop, r, h, paint);
        }
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    @Override
    public void applyTheme() {
        // Before any setProgress, total is 0 and reports is null. The background is still applied,
        // but nothing is drawn.
        setProgress(this.total, this.reports);
    }

    @Override
    public boolean isThemeEnabled() {
        return true;
    }
}
