/*
 * Plots a report's trend scores as a polyline into an offscreen bitmap, then shows it either at
 * once or with a left-to-right reveal. show renders the chart and displays it fully right away.
 * setPending renders it but keeps the view blank until onExposed promotes the pending bundle and
 * restarts the reveal from x 0. During a reveal, each onDraw widens the clip by slot pixels and
 * reposts invalidateTask after delay milliseconds until the whole width is shown. applyTheme
 * re-renders whichever bundle is held, so the line color follows the theme.
 */
package com.vallenix.android.s.ui.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.data.exercise.TrendPoint;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.AppPreferences;
import unnamed.ArcMath;
import unnamed.DimenUtils;
import unnamed.Exposable;
import unnamed.ImageUtils;
import unnamed.LogUtils;
import unnamed.Themable;
import unnamed.ThemeUtils;
import unnamed.TrendBundle;
import unnamed.VersionUtils2;

public class ReportTrendView extends View implements Themable, Exposable {

    private static final int strokeWidth = DimenUtils.dipToPx(5f);

    /**
     * This paint is static, so every instance shares it; render resets its style, width, color and
     * cap before each use.
     */
    private static Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap cacheBitmap;
    private float slot;
    private int delay; // 绘制动画的刷新时间间隔
    /**
     * This is the right edge of the visible clip; a value equal to contentWidth means the chart is
     * fully shown.
     */
    private float revealX;
    private float contentWidth; // 总共要显示的宽度
    private TrendBundle current;
    private TrendBundle pending;
    private Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public ReportTrendView(Context context) {
        super(context);
        initLayer();
    }

    public ReportTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayer();
    }

    public ReportTrendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayer();
    }

    private void initLayer() {
        if (!VersionUtils2.isApiBelow11()) {
            // setLayerType exists only from API 11, so the version check guards the call that puts
            // this view in a software layer.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    public final void show(TrendBundle bundle) {
        render(bundle);

        current = bundle;
        this.pending = null;

        // Starting at contentWidth, the first onDraw shows the whole chart and then pushes revealX
        // past contentWidth, so no further frames are posted.
        revealX = contentWidth;
        invalidate();
    }

    public final void setPending(TrendBundle bundle) {
        render(bundle);

        // With current null, onDraw draws nothing until onExposed moves this bundle into current.
        current = null;
        pending = bundle;
    }

    private void render(TrendBundle bundle) {
        TrendPoint[] trends = bundle.points;
        int max = bundle.count;

        // The width comes from the screen width rather than getWidth, so render does not depend on
        // layout having happened.
        int viewWidth = AppPreferences.getInstance().getScreenWidth() - getPaddingLeft() - getPaddingRight();
        int vh = (int) (getContext().getResources().getDimension(R.dimen.trend_image_height));
        int viewHeight = vh - getPaddingTop() - getPaddingBottom();
        int x = ArcMath.FIFTY_DP;
        int y = ArcMath.THIRTY_DP;
        int right = ArcMath.TWENTY_DP; // 加上右侧的margin
        int bottom = viewHeight - ArcMath.TEN_DP;

        Context context = this.getContext();

        ImageUtils.recycleBitmap(cacheBitmap);

        int color = ThemeUtils.getColor3(context, R.color.report_trend_line);

        cacheBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cacheBitmap);

        // draw lines
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);

        linePaint.setColor(color);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        // draw points
        int pointNum = trends == null ? 0 : trends.length;

        // A null points array draws nothing, but the bitmap is still created.
        int innerX = x;
        // The top and bottom are inset by half the stroke width so the thick line is not cut off
        // at the extremes.
        int topY = y + strokeWidth / 2;
        int baseY = bottom - strokeWidth / 2;
        int innerWidth = viewWidth - x - right;
        int innerHeight = baseY - topY;

        canvas.save();
        canvas.translate(innerX, 0);

        // This is pixels per score unit. With innerHeight 200 and count 100, a score of 50 sits
        // 100 pixels above baseY.
        float deltaY = ((float) innerHeight) / max;
        if (pointNum > 0) {
            if (pointNum <= 1) {
                // 全居中
                // 有一个点的情况下, 不要忘记小节点
                int cx = innerWidth / 2;
                // A near-zero-length line with a round cap renders as a single dot, centered
                // horizontally.
                int cy = baseY - (int) (deltaY * trends[0].getScore());
                canvas.drawLine(cx, cy, cx + 0.1f, cy, linePaint);
            } else {
                // This is the horizontal spacing: 5 points over innerWidth 400 land at x 0, 100,
                // 200, 300 and 400 in the translated canvas.
                float dy = ((float) innerWidth) / (pointNum - 1);
                Path trendPath = new Path();
                trendPath.moveTo(0f, (float) (baseY - trends[0].getScore() * deltaY));
                for (int i = 0; i < trends.length; ++i) {
                    trendPath.lineTo(i * dy, (float) (baseY - trends[i].getScore() * deltaY));
                }
                canvas.drawPath(trendPath, linePaint);
            }
        }
        canvas.restore();

        this.contentWidth = viewWidth;
        slot = ArcMath.toStrokeWidth(this.contentWidth);
        delay = ArcMath.toSweepValue(slot, this.contentWidth);
        String message = "slot is " + slot + " delay is " + delay;
        LogUtils.logTag(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (current != null) {
            if (cacheBitmap == null) {
                LogUtils.logError(this, "report trend view bitmap is null");
            } else {
                canvas.save();
                canvas.clipRect(0, 0, revealX, this.getBottom());

                canvas.drawBitmap(cacheBitmap, 0, 0, linePaint);
                canvas.restore();

                revealX += slot;
                // Each frame reposts itself until revealX passes contentWidth, so one reveal takes
                // about contentWidth / slot frames.
                if (revealX <= contentWidth) {
                    this.postDelayed(invalidateTask, delay);
                }
            }
        }
    }

    @Override
    public final void applyTheme() {
        if (current != null) {
            render(current);
            invalidate();
        } else if (pending != null) {
            render(pending);
        }
    }

    @Override
    public final boolean isThemeEnabled() {
        return ThemeUtils.isThemeEnabled(getContext());
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public final void onExposed() {
        LogUtils.logTag(this);
        // If nothing is pending, current becomes null and the view goes blank.
        current = pending;
        pending = null;
        revealX = 0;
        invalidate();
    }

    @Override
    public final boolean isExposable() {
        return pending != null;
    }

    @Override
    public final int getExposeOffset() {
        return 0;
    }

}
