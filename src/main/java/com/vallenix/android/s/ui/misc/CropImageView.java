/*
 * Shows a bitmap behind a fixed square crop frame that the user drags with one finger, and cuts
 * the framed pixels out as a new bitmap. The touch listener passes every event to a scale gesture
 * detector, then moves the shared imageMatrix only if the scaled image would still cover cropRect.
 * onDraw builds cropRect and a cover-fit matrix on each draw up to and including the first one
 * where the bitmap size is known, then paints the border and shading. cropBitmap needs cropRect,
 * so it works only after at least one onDraw.
 */
package com.vallenix.android.s.ui.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import unnamed.CropScaleListener;
import unnamed.DimenUtils;

public class CropImageView extends ImageView {
    private static final int BORDER_COLOR = Color.parseColor("#FFFFFF");
    private static final int MARGIN = DimenUtils.dipToPx(50F);
    private static final int BORDER_WIDTH = DimenUtils.dipToPx(2F);

    public Matrix imageMatrix = new Matrix();
    /**
     * 1 while a single-finger drag is active, 0 otherwise; only 1 lets ACTION_MOVE pan the image.
     */
    public int touchMode = 0;
    /**
     * Drag deltas are measured from lastPoint, the previous handled position; downPoint keeps the
     * press position for the click test.
     */
    PointF lastPoint = new PointF();
    PointF downPoint = new PointF();
    ScaleGestureDetector scaleDetector;
    public float minZoom = 1F;
    public float maxZoom = 3F;
    public float zoom = 1F;
    /**
     * Buffer for Matrix.getValues; indices 2 and 5 hold the X and Y translation.
     */
    public float[] matrixValues;
    private Rect cropRect;
    private Paint borderPaint;
    private Paint shadePaint;
    Context context;
    private boolean firstLayout = true;

    public CropImageView(Context context) {
        super(context);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        super.setClickable(true);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new CropScaleListener(this, (byte) 0));
        // This translation is discarded when onDraw calls setScale, which resets the matrix.
        imageMatrix.setTranslate(1f, 1f);
        matrixValues = new float[9];
        setImageMatrix(imageMatrix);
        // MATRIX scale type makes ImageView draw with imageMatrix instead of fitting the bitmap
        // itself.
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // There is no frame to clamp against until onDraw creates cropRect, so events are
                // consumed without moving the image.
                if (cropRect == null) {
                    invalidate();
                    return true;
                }
                scaleDetector.onTouchEvent(event);
                imageMatrix.getValues(matrixValues);

                // Image's current top-left on screen, read before this event's delta is applied.
                float x = matrixValues[2];
                float y = matrixValues[5];
                PointF curr = new PointF(event.getX(), event.getY());
                int fuzzyX;
                int fuzzyY;

                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastPoint.set(event.getX(), event.getY());
                    downPoint.set(lastPoint);
                    touchMode = 1;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 1) {
                        float deltaX = curr.x - lastPoint.x;
                        float deltaY = curr.y - lastPoint.y;
                        // contentWidth equals bitmapWidth * scale, so this is the displayed image
                        // size at the current zoom.
                        float scaleWidth = Math.round((contentWidth) * zoom);
                        float scaleHeight = Math.round((contentHeight) * zoom);
                        // Block any move that would uncover part of the crop rectangle
                        if (x + deltaX > cropRect.left) {
                            deltaX = 0;
                        }
                        // Each axis delta is dropped entirely, not clamped. Example: x = -350,
                        // image width 1700, cropRect 75..925: a drag of +400 gives 50, still below
                        // left 75, so it moves; +500 gives 150 and is blocked.
                        if (x + deltaX + scaleWidth < cropRect.right) {
                            deltaX = 0;
                        }
                        if (y + deltaY > cropRect.top) {
                            deltaY = 0;
                        }
                        if (y + deltaY + scaleHeight < cropRect.bottom) {
                            deltaY = 0;
                        }
                        imageMatrix.postTranslate(deltaX, deltaY);
                        lastPoint.set(curr.x, curr.y);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    touchMode = 0;
                    // Distances are truncated to whole pixels before the comparison below.
                    fuzzyX = (int) Math.abs(curr.x - downPoint.x);
                    fuzzyY = (int) Math.abs(curr.y - downPoint.y);
                    // Treat a release close to the press point as a click
                    if (fuzzyX < 3 && fuzzyY < 3) {
                        performClick();
                    }
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = 0;
                    break;
                }

                // The matrix is pushed back after every event so any change made during it is
                // displayed.
                setImageMatrix(imageMatrix);
                invalidate();
                return true;
            }

        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();

        // Lay out the square crop area and fit the bitmap to cover it until the bitmap size is known
        if (firstLayout) {
            if (Float.compare(bitmapWidth, 0f) > 0 && Float.compare(bitmapHeight, 0f) > 0) {
                firstLayout = false;
            }

            // The frame side is the smaller view dimension minus MARGIN, centred both ways.
            int cropRectSize = width - MARGIN;
            if (width > height) {
                cropRectSize = height - MARGIN;
            }
            int left = (width - cropRectSize) / 2;
            int top = (height - cropRectSize) / 2;

            borderPaint = new Paint();
            borderPaint.setColor(BORDER_COLOR);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(BORDER_WIDTH);
            cropRect = new Rect(left, top, left + cropRectSize, top + cropRectSize);

            shadePaint = new Paint();
            shadePaint.setAlpha(200);

            float scale;
            float scaleX = (float) (cropRect.right - cropRect.left) / bitmapWidth;
            float scaleY = (float) (cropRect.bottom - cropRect.top) / bitmapHeight;
            // The larger ratio makes the bitmap cover the frame on both axes. Example: view
            // 1000x1600, frame 850, bitmap 2000x1000: scaleX 0.425, scaleY 0.85, so scale 0.85
            // gives a 1700x850 image.
            scale = Math.max(scaleX, scaleY);
            imageMatrix.setScale(scale, scale);

            setImageMatrix(imageMatrix);
            zoom = 1;

            // Centres the scaled image; in that example offsetY = (1600 - 850) / 2 = 375 and
            // offsetX = (1000 - 1700) / 2 = -350.
            offsetY = height - bitmapHeight * scale;
            offsetX = width - bitmapWidth * scale;
            offsetY /= 2;
            offsetX /= 2;

            imageMatrix.postTranslate(offsetX, offsetY);

            contentWidth = width - 2 * offsetX;
            contentHeight = height - 2 * offsetY;
            // With zoom at 1 these reduce to -2 * offsetX and -2 * offsetY.
            maxOffsetX = width * zoom - width - 2 * offsetX * zoom;
            maxOffsetY = height * zoom - height - 2 * offsetY * zoom;

            setImageMatrix(imageMatrix);
        }

        // Four shade strips cover the left column, the area above and below the frame, and the
        // right column, leaving the frame interior unshaded.
        canvas.drawRect(cropRect, borderPaint);
        canvas.drawRect(0, 0, cropRect.left, height, shadePaint);
        canvas.drawRect(cropRect.left, 0, cropRect.right, cropRect.top, shadePaint);
        canvas.drawRect(cropRect.right, 0, width, height, shadePaint);
        canvas.drawRect(cropRect.left, cropRect.bottom, cropRect.right, height, shadePaint);
    }

    public float offsetX;
    public float offsetY;
    public float measuredWidth;
    public float measuredHeight;
    public float maxOffsetX;
    public float maxOffsetY;
    public float contentWidth;
    public float contentHeight;
    float bitmapWidth;
    float bitmapHeight;

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // onDraw needs this size to compute the cover scale.
        bitmapWidth = bm.getWidth();
        bitmapHeight = bm.getHeight();
    }

    public void setMaxZoom(float x) {
        maxZoom = x;
    }

    /**
     * Renders the whole view, shading included, then copies the frame interior inset by
     * BORDER_WIDTH on every side to leave out the stroke; with a 75..925 frame and a 4 px border
     * it copies 842 px starting at x 79.
     */
    public final Bitmap cropBitmap() {
        Bitmap screencap =
                Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screencap);
        draw(canvas);
        Bitmap croped =
                Bitmap.createBitmap(screencap, cropRect.left + BORDER_WIDTH, cropRect.top
                                + BORDER_WIDTH, cropRect.width() - 2 * BORDER_WIDTH,
                        cropRect.height() - 2 * BORDER_WIDTH);
        return croped;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These are the sizes from the specs, not the final measured size.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    public static Rect getCropRect(CropImageView view) {
        return view.cropRect;
    }

}
