/*
 * Draws a score distribution as a sideways bell-shaped area, with the viewer's share revealed from
 * the bottom up and then a marker with the score. setData renders both shapes into offscreen
 * bitmaps at once but keeps the data pending. onExposed, called at once when animateNow is set or
 * later through Exposable, promotes it to distData and resets progress. Each onDraw then clips the
 * me bitmap to a growing bottom band and reposts invalidate until progress passes target, after
 * which the label appears. Subclasses change height, colors, highlight rule, marker and label
 * through the protected hooks.
 */
package com.vallenix.android.s.ui.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.common.theme.ThemePlugin;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.ArcMath;
import unnamed.DimenUtils;
import unnamed.DistData;
import unnamed.Exposable;
import unnamed.LogUtils;
import unnamed.AppPreferences;
import unnamed.Themable;
import unnamed.ThemeUtils;
import unnamed.VersionUtils2;

public class ReportDistView extends View implements Themable, Exposable {

    /**
     * 25dip in pixels; the base drawMeLabel shifts the marker right by this much.
     */
    protected static final int barPadding = DimenUtils.dipToPx(25);
    private static final String MSG_INVALID_BITMAP = "data dist view total bitmap is null";
    /**
     * Marker top-left in view coordinates, set by renderBars; -1 when the score rounds below zero.
     */
    protected float x;
    protected float y;
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Loaded only for a nonnegative score; onDraw uses its presence to decide whether to run the
     * reveal animation.
     */
    protected Bitmap markerBitmap;
    /**
     * What onDraw shows; null means draw nothing. pendingData holds data that has been rendered
     * but not yet exposed.
     */
    protected DistData distData;
    private Bitmap totalBitmap;
    private Bitmap meBitmap;
    /**
     * Animation state: progress grows by step on each frame until it passes target, the band
     * height in pixels, with delay milliseconds between frames.
     */
    private int delay;
    private float step;
    private float progress;
    private float target;
    /**
     * One shared runnable, reposted for each animation frame.
     */
    private Runnable invalidateRunnable = new Runnable() {
        @Override
        public final void run() {
            invalidate();
        }
    };
    private DistData pendingData;

    public ReportDistView(Context context) {
        super(context);
        initLayer();
    }

    public ReportDistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayer();
    }

    public ReportDistView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayer();
    }

    /**
     * Called from every constructor; software layers are used on API 11 and above.
     */
    private void initLayer() {
        if (!VersionUtils2.isApiBelow11()) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Zero spread returns early and keeps the previous bitmaps and data. Otherwise distData is
     * cleared, so nothing is drawn until onExposed runs.
     */
    public final void setData(final DistData data, boolean animateNow) {
        if (Float.compare(data.spread, 0) == 0) return;
        renderBars(data);
        distData = null;
        pendingData = data;
        if (animateNow) {
            onExposed();
        }
    }

    /**
     * Bucket i is drawn at height barWidth*(count-i) with length values[i], so bucket 0 sits at
     * the bottom. With canvasHeight 300 and count 100, barWidth is 3 and bucket 60 lies 120px
     * below the inner top.
     */
    private void renderBars(DistData data) {
        /* bitmap shape */
        final int count = data.count;
        final float score = data.score;
        final float spread = data.spread;
        final float avg = data.center;

        // Width comes from the stored screen width minus the view's padding, not from the measured
        // view width.
        final int screenWidth = AppPreferences.getInstance().getScreenWidth() - getPaddingLeft() - getPaddingRight();
        final int totalHeight = getTotalHeight() - getPaddingTop() - getPaddingBottom();
        final int leftPadding = ArcMath.FIFTY_DP;
        final int topPadding = ArcMath.THIRTY_DP;
        final int rightPadding = ArcMath.TWENTY_DP;
        final int bottomPadding = ArcMath.TEN_DP;
        final Context context = getContext();
        final int round = Math.round(score);

        /* totalBitmap initialization */
        totalBitmap = Bitmap.createBitmap(screenWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas totalCanvas = new Canvas(totalBitmap);
        final int totalColor = getTotalColor(context);
        final int meColor = getMeColor(context);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(totalColor);
        totalCanvas.save();
        final int canvasWidth = screenWidth - leftPadding - rightPadding;
        final int canvasHeight = totalHeight - topPadding - bottomPadding;
        totalCanvas.translate(leftPadding, topPadding);
        float barWidth = (float) canvasHeight / count;
        final Path path = new Path();
        // The loops read values[0] through values[count], so the array must hold at least count+1
        // entries.
        final float[] values = ArcMath.gaussianKernel(count, avg, spread);
        // Scaled so the longest bar spans 80% of the inner width.
        final float scale = canvasWidth * 0.8f / ArcMath.max(values);
        ArcMath.scale(values, scale);

        // The outline starts at the bottom-left, traces every bar upward and closes back at the
        // top-left.
        path.moveTo(0, canvasHeight);
        for (int i = 0; i < count + 1; i++) {
            path.lineTo(values[i], barWidth * (count - i));
        }
        path.lineTo(0, 0);
        totalCanvas.drawPath(path, paint);
        totalCanvas.restore();

        /* meBitmap initialization */
        if (round >= 0) {
            meBitmap = Bitmap.createBitmap(screenWidth, totalHeight, Bitmap.Config.ARGB_8888);
            Canvas meCanvas = new Canvas(meBitmap);
            meCanvas.save();
            meCanvas.translate(leftPadding, topPadding);
            paint.setColor(meColor);

            path.reset();
            path.moveTo(0, canvasHeight);
            // Stops at the score's bucket, so the filled area runs from the bottom up to that row,
            // then closes to the left edge at that height.
            for (int i = 0; i < count + 1 && i <= round; i++) {
                path.lineTo(values[i], barWidth * (count - i));
            }
            path.lineTo(0, barWidth * (count - round));
            meCanvas.drawPath(path, paint);
            meCanvas.restore();

            // Band height in pixels from the bitmap bottom to the score row; step and delay for
            // the animation are derived from it by the ArcMath helpers.
            target = bottomPadding + round * barWidth;
            step = ArcMath.toStrokeWidth(target);
            delay = ArcMath.toSweepValue(step, target);
            String log = "slot is " + step + " delay is " + delay;
            LogUtils.trace(this);
        }

        // For a negative score x and y become -1 and no marker is loaded here.
        if (round < 0) {
            x = -1;
            y = -1;
        } else {
            x = leftPadding + values[round];
            y = (float) topPadding + barWidth * (count - round);
            // A highlighted marker is raised by half its height so it centers on the row; any
            // other marker is raised by its full height so it sits above it.
            boolean isHigh = isHighlighted(round, count, avg);
            int drawableId = getMeDrawableId(isHigh);
            markerBitmap = BitmapFactory.decodeResource(getResources(), drawableId);
            if (isHigh) {
                y -= markerBitmap.getHeight() / 2;
            } else {
                y -= markerBitmap.getHeight();
            }
        }
    }

    protected int getTotalHeight() {
        return (int) getContext().getResources().getDimension(R.dimen.dist_image_height);
    }

    protected int getTotalColor(Context context) {
        return ThemeUtils.getColor3(context, R.color.report_dist_total);
    }

    protected int getMeColor(Context context) {
        return ThemeUtils.getColor3(context, R.color.report_dist_me);
    }

    /**
     * True above 90% of the range: 95 of 100 is highlighted and 90 is not.
     */
    protected boolean isHighlighted(int score, int maxScore, float center) {
        return score * 1.0f / maxScore > 0.9f;
    }

    protected int getMeDrawableId(boolean isHigh) {
        int resId;
        if (isHigh) {
            resId = R.drawable.dist_bg_me_high;
        } else {
            resId = R.drawable.dist_bg_me;
        }
        return ThemeUtils.getDrawableId(getContext(), resId);
    }

    /**
     * Centers the text on the marker shifted right by barPadding, with a 2px upward nudge.
     */
    protected void drawMeLabel(Canvas canvas) {
        float x = this.x + barPadding;
        float y = this.y;
        canvas.drawBitmap(markerBitmap, x, y, paint);

        // drawn value
        float textSize = getResources().getDimension(R.dimen.text_normal);
        paint.setColor(ThemeUtils.getColor3(getContext(), R.color.report_dist_me_text));
        paint.setTextSize(textSize);

        // Rounded to a whole number, followed by a fixed suffix character.
        String text = String.valueOf(Math.round(this.distData.score)) + "分";
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        float textX = x + markerBitmap.getWidth() / 2 - textBounds.width() / 2;
        float textY = y + markerBitmap.getHeight() / 2 + textBounds.height() / 2 - 2;
        canvas.drawText(text, textX, textY, paint);
    }

    /**
     * progress is incremented after drawing, so the first frame clips the me bitmap to zero
     * height. While progress <= target another invalidate is posted after delay ms; the first
     * frame past target draws the label instead.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (distData == null) return;
        if (totalBitmap == null) {
            LogUtils.logError(this, MSG_INVALID_BITMAP);
            return;
        }
        canvas.drawBitmap(totalBitmap, 0, 0, paint);

        if (markerBitmap != null) {
            canvas.save();
            canvas.clipRect(0, getHeight() - progress, getWidth(), getHeight());
            canvas.drawBitmap(meBitmap, 0, 0, paint);
            canvas.restore();
            if (progress <= target) {
                postDelayed(invalidateRunnable, delay);
            } else {
                drawMeLabel(canvas);
            }
            progress += step;
        }
    }

    /**
     * Re-renders with the current theme colors only when data is on screen and does not reset
     * progress, so a finished animation stays finished.
     */
    @Override
    public final void applyTheme() {
        if (distData != null) {
            renderBars(distData);
            invalidate();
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

    /**
     * Promotes whatever is pending; with nothing pending, distData becomes null and the chart
     * draws nothing.
     */
    @Override
    public final void onExposed() {
        this.distData = this.pendingData;
        this.pendingData = null;
        progress = 0;
        invalidate();
    }

    /**
     * True while rendered data is waiting for onExposed.
     */
    @Override
    public final boolean isExposable() {
        return pendingData != null;
    }

    @Override
    public final int getExposeOffset() {
        return 0;
    }

}
