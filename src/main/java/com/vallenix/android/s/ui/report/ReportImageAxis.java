/*
 * setMaxValue turns a maximum into an evenly stepped tick array, drops the cached bitmap and
 * invalidates. onDraw then rebuilds the bitmap at the view's current size, mapping each tick to a
 * y position so that 0 sits at the bottom of the plot band and the maximum at its top. Both colors
 * are kept as resource ids and resolved only while the bitmap is built, so applyTheme only has to
 * clear the cache. Nothing is drawn until setMaxValue has been called with a positive value.
 */
package com.vallenix.android.s.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.common.theme.ThemePlugin;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.ArcMath;
import unnamed.DimenUtils;
import unnamed.ImageUtils;
import unnamed.LogUtils;
import unnamed.StyleableIds;
import unnamed.Themable;
import unnamed.ThemeUtils;

/**
 * Draws the dashed horizontal grid lines and tick labels of a score axis into a cached bitmap,
 * which is reused until the theme or the maximum changes.
 */
public class ReportImageAxis extends View implements Themable {

    /**
     * These hold color resource ids, not resolved colors; they are read from attributes 0 and 1
     * and passed to ThemeUtils.getColor3 on each rebuild. The one-argument constructor leaves both
     * at 0.
     */
    private int coordColor;
    private int axisColor;
    private int[] ticks;
    private int maxValue;
    private boolean showUnit;

    private final int dashLength = DimenUtils.dipToPx(3f);
    private final int dashGap = DimenUtils.dipToPx(2f);
    private final int paintFlags = Paint.ANTI_ALIAS_FLAG;
    /**
     * This paint is shared by the line pass, the label pass and the final drawBitmap, so each pass
     * sets its own color, style and path effect.
     */
    private Paint paint = new Paint(paintFlags);
    private Path path = new Path();
    private Bitmap cacheBitmap;

    public ReportImageAxis(Context context) {
        super(context);
    }

    public ReportImageAxis(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public ReportImageAxis(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, StyleableIds.ReportImageAxis, 0, 0);
        coordColor = styledAttributes.getResourceId(0, R.color.report_trend_coord);
        axisColor = styledAttributes.getResourceId(1, R.color.report_trend_axis);
        styledAttributes.recycle();
    }

    public final void setMaxValue(int maxValue, boolean showUnit) {
        this.maxValue = maxValue;
        this.showUnit = showUnit;
        // init ticks
        int step = 30;
        // The step is 10 below 60, 20 below 120, and 30 otherwise; the count is the rounded
        // quotient plus one. For 100: step 20 gives 6 ticks 0,20,40,60,80,100. For 130: step 30
        // gives round(4.33)+1 = 5 ticks 0,30,60,90,130, so the last gap can differ from the step.
        // For 0 the array is just [0].
        if (maxValue < 60) {
            step = 10;
        } else if (maxValue < 120) {
            step = 20;
        }
        int round = Math.round((float) maxValue / (float) step) + 1;
        int[] ticks = new int[round];
        for (int i = 0; i < ticks.length - 1; i++) {
            ticks[i] = i * step;
        }
        // Overwriting the last entry makes the top tick equal maxValue even when maxValue is not a
        // multiple of the step.
        if (ticks.length > 0) {
            ticks[ticks.length - 1] = maxValue;
        }
        this.ticks = ticks;
        cacheBitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A positive maximum is needed both for anything to show and because the y mapping divides
        // by maxValue.
        if (maxValue > 0) {
            // The bitmap is built only once; applyTheme clears it so the colors are resolved
            // again, and setMaxValue so the ticks are.
            if (cacheBitmap == null) {
                try {
                    int w = this.getWidth();
                    int h = this.getHeight();

                    ImageUtils.recycleBitmap(cacheBitmap);

                    // If the width or height is still 0, createBitmap throws. The catch logs it
                    // and cacheBitmap stays null, so the next onDraw tries again; a later resize
                    // alone does not rebuild an existing bitmap.
                    cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(cacheBitmap);
                    final int color = ThemeUtils.getColor3(this.getContext(), coordColor);
                    final int axisColor = ThemeUtils.getColor3(this.getContext(), this.axisColor);
                    int margin = ArcMath.THIRTY_DP;
                    // The plot band starts margin pixels from the top and leaves ArcMath.TEN_DP
                    // free below it, so tick 0 lands at margin + height.
                    int height = h - ArcMath.TEN_DP - margin;

                    // draw lines
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(1);

                    paint.setTextSize(getContext().getResources().getDimension(R.dimen.text_small));

                    int len = ticks.length;

                    int textOffsetY = DimenUtils.dipToPx(5f);
                    int textOffsetX = DimenUtils.dipToPx(8f);

                    DashPathEffect pathEffect = new DashPathEffect(new float[]{dashLength, dashGap}, 0);
                    path.reset();

                    for (int i = 0; i < len; ++i) {
                        // Integer value-to-y mapping: with height 100 and maxValue 100, tick 20
                        // lands at margin + 80 and tick 100 at margin.
                        int y = (maxValue - ticks[i]) * height / maxValue + margin;
                        paint.setColor(axisColor);
                        // The path is not reset inside the loop, so each pass redraws every earlier segment too.
                        // The result still looks the same, because the segments overlap exactly.
                        path.moveTo(0, y);
                        path.lineTo(w, y);

                        paint.setPathEffect(pathEffect);
                        paint.setStyle(Paint.Style.STROKE);
                        c.drawPath(path, paint);
                    }

                    for (int i = 0; i < len; ++i) {
                        int y = (maxValue - ticks[i]) * height / maxValue + margin;
                        paint.setColor(color);
                        paint.setPathEffect(null);
                        paint.setStyle(Paint.Style.FILL);
                        int len1 = 0;
                        // Only the top tick, which equals maxValue, gets the unit suffix, and only
                        // when showUnit was passed as true.
                        if (i == len - 1 && showUnit) {
                            c.drawText(String.valueOf(ticks[i]) + "（分）", len1 + textOffsetX, y - textOffsetY, paint);
                        } else {
                            c.drawText(String.valueOf(ticks[i]), len1 + textOffsetX, y - textOffsetY, paint);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logErrorWithThrowable(this, "", e);
                }
            }
            if (cacheBitmap != null) {
                canvas.drawBitmap(cacheBitmap, 0, 0, paint);
            }
        }
    }

    @Override
    public final void applyTheme() {
        // Dropping the bitmap makes the next onDraw resolve both color ids again under the new
        // theme.
        cacheBitmap = null;
        invalidate();
    }

    @Override
    public final boolean isThemeEnabled() {
        return ThemeUtils.isThemeEnabled(getContext());
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}
