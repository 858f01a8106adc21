/*
 * ImageView that draws its bitmap through one Matrix so the image can be fitted, panned, zoomed
 * and flung, and that paints stroke lists over it with ScratchUtils. onMeasure fits the bitmap
 * recorded by setImageBitmap, and scale 1 means that fitted size. TouchImageTouchListener and the
 * scale listener change the package-visible fields and the matrix. translateBy clamps each move to
 * the bounds from updateBounds and sets the edge flags the gallery pager reads, and onDraw runs
 * the fling.
 */
package com.vallenix.android.gaozhong.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import java.util.List;
import java.util.Timer;

import unnamed.LogUtils;
import unnamed.ScratchUtils;
import unnamed.TouchImageHandler;
import unnamed.TouchImageScaleListener;

public class TouchImageView extends ImageView {
    /**
     * Live image matrix; it is changed with postScale and postTranslate and takes effect through
     * setImageMatrix.
     */
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    /**
     * Lists of float arrays passed to ScratchUtils.drawScratchPaths in onDraw with the current
     * translation and scale.
     */
    private List<List<float[]>> strokes;

    // touch modes: 0 - none, 1 - drag (one finger), 2 - zoom (pinch)
    public int touchMode = 0;

    // last single touch point, the pinch centre and the touch-down point.
    PointF lastTouch = new PointF(), pinchMidpoint = new PointF(), downPoint = new PointF();
    // margins of the fitted image inside the view
    public float offsetX, offsetY;
    // current scale
    public float currentScale = 1, minScale = 1, maxScale = 3;
    float pinchDistance = 1;    // distance between two fingers.
    public float maxTranslateX, maxTranslateY;  // the maximum translation in screen units
    float fitWidth, fitHeight;          // the width and height of the fitted image in the view
    float imageWidth, imageHeight;
    public float viewWidth, viewHeight; // the width and height of the view
    float[] matrixValues;           // the matrix's values
    float transX, transY;           // absolute x and y translation
    /**
     * Fling speed in pixels per second from the last release; onDraw consumes it.
     */
    float velocityX = 0, velocityY = 0;

    // velocity trackers
    VelocityTracker velocityTracker;
    /**
     * A release within touchSlop pixels of the down point is a tap; maxFlingVelocity caps the
     * tracked velocity.
     */
    int touchSlop, maxFlingVelocity;
    private int minFlingVelocity;
    boolean supportDoubleClick = false;
    /**
     * Holds the pending single-tap task so a second tap can cancel it.
     */
    Timer timer;

    long lastTapTime = 0;
    /**
     * True from a release until the next down or move; onDraw applies the velocity only while it
     * is set.
     */
    boolean flinging = false;
    /**
     * The listener is kept here instead of being passed to ImageView, so the base class never
     * calls it; getClickListener exposes it.
     */
    private OnClickListener clickListener;
    private TouchImageHandler flinger = null;

    public void setSupportDoubleClick(boolean supportDoubleClick) {
        this.supportDoubleClick = supportDoubleClick;
    }

    public static TouchImageHandler getFlinger(TouchImageView touchImageView) {
        return touchImageView.flinger;
    }

    public static OnClickListener getClickListener(TouchImageView touchImageView) {
        return touchImageView.clickListener;
    }

    // zoom around a point
    public static void zoomAround(TouchImageView touchImageView, float s, float scaleFactor, float pivotX, float pivotY) {
        // when the scaled image fits into the view on an axis, it should keep centered on that axis
        if (touchImageView.fitWidth * s <= touchImageView.viewWidth || touchImageView.fitHeight * s <= touchImageView.viewHeight) {
            // s is the resulting scale and scaleFactor the relative step. An axis whose scaled
            // fitted size fits zooms about the view centre; for example, fitWidth 400 × 1.1 = 440
            // ≤ 480 puts pivotX at 240. When zooming out, only Y is clamped if the width fits,
            // otherwise only X, using bounds last set by updateBounds.
            pivotX = touchImageView.fitWidth * s <= touchImageView.viewWidth ? touchImageView.viewWidth / 2 : pivotX;
            pivotY = touchImageView.fitHeight * s <= touchImageView.viewHeight ? touchImageView.viewHeight / 2 : pivotY;
            touchImageView.matrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
            if (scaleFactor < 1) {
                touchImageView.updateMatrixValues();
                if (Math.round(touchImageView.fitWidth * s) < touchImageView.viewWidth) {
                    if (touchImageView.transY < -touchImageView.maxTranslateY) {
                        touchImageView.matrix.postTranslate(0, -(touchImageView.transY + touchImageView.maxTranslateY));
                    } else if (touchImageView.transY > 0)
                        touchImageView.matrix.postTranslate(0, -touchImageView.transY);
                } else {
                    if (touchImageView.transX < -touchImageView.maxTranslateX) {
                        touchImageView.matrix.postTranslate(-(touchImageView.transX + touchImageView.maxTranslateX), 0);
                    } else if (touchImageView.transX > 0)
                        touchImageView.matrix.postTranslate(-touchImageView.transX, 0);
                }
            }
        } else {
            // When neither axis fits, zooming out pulls each axis back into [-maxTranslate, 0].
            // For example, transX 20 moves by -20, and transX -700 with maxTranslateX 600 moves by
            // 100.
            touchImageView.matrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
            touchImageView.updateMatrixValues();
            // reset translation if needed
            if (scaleFactor < 1) {
                // when zooming out, keep the image within its bounds
                if (touchImageView.transX < -touchImageView.maxTranslateX) {
                    touchImageView.matrix.postTranslate(-(touchImageView.transX + touchImageView.maxTranslateX), 0);
                } else if (touchImageView.transX > 0)
                    touchImageView.matrix.postTranslate(-touchImageView.transX, 0);
                if (touchImageView.transY < -touchImageView.maxTranslateY) {
                    touchImageView.matrix.postTranslate(0, -(touchImageView.transY + touchImageView.maxTranslateY));
                } else if (touchImageView.transY > 0)
                    touchImageView.matrix.postTranslate(0, -touchImageView.transY);
            }
        }
    }

    //####################################################
    // Constructors:
    //####################################################

    public TouchImageView(Context context) {
        super(context);
        super.setClickable(true);
        initialize();
    }

    public TouchImageView(Context context, AttributeSet attr) {
        super(context, attr);
        super.setClickable(true);
        initialize();
    }

    private void initialize() {
        // MATRIX scale type makes ImageView draw with this matrix instead of its own fitting.
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        flinger = new TouchImageHandler(this);

        matrix.setTranslate(1f, 1f);
        matrixValues = new float[9];
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);
        this.scaleDetector = new ScaleGestureDetector(getContext(), new TouchImageScaleListener(this, (byte) 0));
        this.setOnTouchListener(new TouchImageTouchListener(this));
    }

    int activePointerId = -1;

    // for horizontal scroll
    public boolean atRightEdge = false;
    /**
     * The four edge flags are cleared and recomputed on every translateBy and stay false until its
     * first call.
     */
    public boolean atTopEdge = false;
    public boolean atLeftEdge = false;
    public boolean atBottomEdge = false;

    /**
     * Idle means no drag or zoom mode and the scale at minScale; ImageGalleryViewPager then hands
     * touches to the pager.
     */
    public final boolean isIdle() {
        return this.touchMode == 0 && currentScale == minScale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateMatrixValues();
        ScratchUtils.drawScratchPaths(getContext(), canvas, this.strokes, this.transX, this.transY, this.matrixValues[0],
                this.getWidth(), this.getHeight());
        String str = "x is " + this.transX + " y is " + this.transY
                + " scale: " + this.currentScale;
        LogUtils.logTag(this);

        // the fling code
        if (flinging) {
            // Each draw moves by velocity/100 and decays the velocity by 0.9. For example,
            // velocityX 2000 gives steps of 20, 18 and 16.2 px, and the fling stops once both
            // steps are under 0.1 px.
            float dx = velocityX / 100f;
            float dy = velocityY / 100f;
            velocityX *= .9f;
            velocityY *= .9f;
            if (Math.abs(dx) < .1 && Math.abs(dy) < .1) {
                return;
            }

            translateBy(dx, dy);
            setImageMatrix(matrix);
        }
    }

    final void translateBy(float dx, float dy) {
        // Scaled size comes from currentScale, not the matrix, so currentScale must match the
        // matrix. Each move is clamped to keep both axes within [-maxTranslate, 0]; for example,
        // transX -50 and dx 80 become dx 50, landing at 0.
        float _scaledWidth = Math.round(fitWidth * currentScale);
        float _scaledHeight = Math.round(fitHeight * currentScale);

        updateMatrixValues();

        // image narrower than the view: only vertical movement
        if (_scaledWidth < viewWidth) {
            if (transY + dy > 0) {
                dx = 0;
                dy = -transY;
            } else if (transY + dy < -maxTranslateY) {
                dx = 0;
                dy = -(transY + maxTranslateY);
            } else {
                // otherwise, we shift it:
                dx = 0;
            }
        }
        // image lower than the view: only horizontal movement
        else if (_scaledHeight < viewHeight) {
            if (transX + dx > 0) {
                dx = -transX;
                dy = 0;
            } else if (transX + dx < -maxTranslateX) {
                dx = -(transX + maxTranslateX);
                dy = 0;
            } else {
                dy = 0;
            }
        } else {
            if (transX + dx > 0) {
                dx = -transX;
            } else if (transX + dx < -maxTranslateX) {
                dx = -(transX + maxTranslateX);
            }

            if (transY + dy > 0) {
                dy = -transY;
            } else if (transY + dy < -maxTranslateY) {
                dy = -(transY + maxTranslateY);
            }
        }

        matrix.postTranslate(dx, dy);
        updateMatrixValues();
        float newScaledWidth = Math.round(fitWidth * currentScale);
        float newScaledHeight = Math.round(fitHeight * currentScale);


        // Edges use a 10 px tolerance: atRightEdge when transX is above -10, which puts the
        // image's left side near the view's left, and atTopEdge likewise for transY.
        atBottomEdge = atTopEdge = atLeftEdge = atRightEdge = false;
        if (-transX < 10) {
            atRightEdge = true;
        }

        // For a wider image this means its right side extends less than 10 px beyond the view's
        // right side.
        if ((newScaledWidth >= viewWidth && newScaledWidth + transX - viewWidth < 10)
                || (newScaledWidth <= viewWidth && newScaledWidth + -transX <= viewWidth)) {
            atLeftEdge = true;
        }

        if (-transY < 10) {
            atTopEdge = true;
        }

        if (Math.abs(-transY + viewHeight - newScaledHeight) < 10) {
            atBottomEdge = true;
        }

    }

    /**
     * Gives how far the image may move left or up, which is the scaled fitted size minus the view
     * size. For example, view 480, offsetX 40 and scale 3 give 1440 − 480 − 240 = 720. Call this
     * after currentScale changes.
     */
    final void updateBounds() {
        maxTranslateX = currentScale * viewWidth - viewWidth - 2 * offsetX * currentScale;
        maxTranslateY = currentScale * viewHeight - viewHeight - 2 * offsetY * currentScale;
    }

    /**
     * postScale and postTranslate do not refresh transX and transY; call this before reading them.
     */
    final void updateMatrixValues() {
        matrix.getValues(matrixValues);
        transX = matrixValues[Matrix.MTRANS_X];
        transY = matrixValues[Matrix.MTRANS_Y];
    }

    public final void setStrokes(List<List<float[]>> strokes2) {
        strokes = strokes2;
        this.invalidate();
    }

    /**
     * Records the bitmap size that onMeasure fits; a null bitmap leaves 0 for both.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);

        if (bitmap == null) {
            imageWidth = imageHeight = 0;
        } else {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
        }
    }

    /**
     * Fits the whole image, centred. For example, view 480×800 and image 1200×1000 give a scale of
     * 0.4, a 480×400 fit, offsetX 0 and offsetY 200. Every measure resets currentScale to 1, and
     * the local minScale hides the unchanged field.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // scale the image to fit the view
        float minScale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);

        matrix.setScale(minScale, minScale);
        setImageMatrix(matrix);
        currentScale = 1;

        offsetY = (viewHeight - imageHeight * minScale);
        offsetX = (viewWidth - imageWidth * minScale);

        offsetY /= 2;
        offsetX /= 2;

        matrix.postTranslate(offsetX, offsetY);

        fitWidth = viewWidth - offsetX * 2;
        fitHeight = viewHeight - offsetY * 2;

        updateBounds();
        setImageMatrix(matrix);
    }

    // distance between the first two pointers
    static float distanceBetween(MotionEvent event) {
        // Needs at least two pointers; the touch listener calls it only on pointer down and up
        // events.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    // middle point between the first two pointers
    static void midPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    /**
     * Clears an existing tracker, so each gesture starts without old samples.
     */
    static void resetVelocityTracker(TouchImageView touchImageView) {
        if (touchImageView.velocityTracker == null) {
            touchImageView.velocityTracker = VelocityTracker.obtain();
        } else {
            touchImageView.velocityTracker.clear();
        }
    }

    static void releaseVelocityTracker(TouchImageView touchImageView) {
        if (touchImageView.velocityTracker != null) {
            touchImageView.velocityTracker.recycle();
            touchImageView.velocityTracker = null;
        }
    }

    /**
     * Moves each axis to -maxTranslate/2, the centred position, unless it is already within 0.5
     * px. With maxTranslateY -400 the target transY is 200, the fitted offset; the method reads
     * the cached transX and transY.
     */
    static void recenter(TouchImageView touchImageView) {
        if (Math.abs(touchImageView.transX + touchImageView.maxTranslateX / 2) > .5f) {
            touchImageView.matrix.postTranslate(-(touchImageView.transX + touchImageView.maxTranslateX / 2), 0);
        }
        if (Math.abs(touchImageView.transY + touchImageView.maxTranslateY / 2) > .5f) {
            touchImageView.matrix.postTranslate(0, -(touchImageView.transY + touchImageView.maxTranslateY / 2));
        }
    }

    // Override setOnClickListener so we can manually handle clicks:
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    ScaleGestureDetector scaleDetector;
}
