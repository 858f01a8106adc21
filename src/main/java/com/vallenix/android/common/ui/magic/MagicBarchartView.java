/*
 * Draws up to two solid bars that fill the view's width and stack up from the bottom edge: the
 * back bar rises from the bottom, and the front bar sits directly on top of it. setBarValues
 * stores two colour resource ids and two pixel heights, sets the drawn fraction to 1 and requests
 * a redraw. onDraw then turns those fields into rectangles.
 */
package com.vallenix.android.common.ui.magic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class MagicBarchartView extends View {
    private int animDuration = 300;
    private DecelerateInterpolator interpolator = new DecelerateInterpolator(1f);
    private int frontValue = 0;
    private int backValue = 0;
    private int frontColor;
    private int backColor;
    private float prevFraction = 0f;
    private float animatedFraction = 0f;
    private Paint paint;
    private final float maxScale = 1.0f;
    private final float minScale = 0.1f;

    public MagicBarchartView(Context context) {
        super(context);
        initPaint();
    }

    public MagicBarchartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MagicBarchartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The paint is reset on every draw so no state carries over from an earlier frame;
        // anti-aliasing and each bar's colour are set again below.
        paint.reset();
        int flags = Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG;

        // Everything is drawn into an offscreen layer covering the view, which restoreToCount
        // composites back at the end.
        int layerCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, flags);

        paint.setAntiAlias(true);

        // height tracks the running top edge, so after the back bar it marks where the front bar's
        // base goes. For a 200 px view with backValue 50 and frontValue 30, the back bar covers
        // 150–200 and the front bar covers 120–150.
        int height = getHeight();
        if (backValue != 0) {
            // backColor and frontColor are resource ids resolved through getResources().getColor,
            // not ARGB values.
            paint.setColor(getResources().getColor(backColor));
            float value = backValue * animatedFraction;
            int elapsedHeight = (int)(value);
            height = height - elapsedHeight;

            canvas.drawRect(0, height,
                    getWidth(), height + elapsedHeight, paint);
        }

        // With backValue 0, height stays at the full view height, so the front bar starts at the
        // bottom edge.
        if (frontValue != 0) {
            paint.setColor(getResources().getColor(frontColor));
            float value = frontValue * animatedFraction;
            int elapsedHeight = (int)(value);
            int top = height - elapsedHeight;
            int bottom = top + elapsedHeight;

            canvas.drawRect(0, top,
                    getWidth(), bottom, paint);
        }

        canvas.restoreToCount(layerCount);
    }

    public final void setBarValues(int frontColor, int backColor, int frontValue, int backValue) {
        this.frontColor = frontColor;
        this.backColor = backColor;
        this.frontValue = frontValue;
        this.backValue = backValue;
        animatedFraction = 1;

        invalidate();
    }
}
