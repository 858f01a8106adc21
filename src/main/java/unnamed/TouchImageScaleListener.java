/*
 * Pinch-zoom listener for a touch image view that writes straight into the view's scale and
 * pan-limit fields. Starting a scale sets the view's touch mode to 2. Each scale step clamps the
 * factor, keeps the total scale between the view's min and max, recomputes the translation limits
 * and zooms around the gesture focus.
 */
package unnamed;

import android.view.ScaleGestureDetector;

import com.vallenix.android.gaozhong.ui.image.TouchImageView;

public final class TouchImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final TouchImageView view;
    
    public TouchImageScaleListener(TouchImageView view) {
        this.view = view;
    }

    /**
     * The byte argument is ignored; it only selects this overload.
     */
    public TouchImageScaleListener(TouchImageView view, byte unused) {
        this(view);
    }

    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        view.touchMode = 2;
        return true;
    }

    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // Each step changes the scale by at most 5%: a raw factor of 1.2 becomes 1.05, and 0.8
        // becomes 0.95.
        float scaleFactor = Math.min(Math.max(.95f, scaleGestureDetector.getScaleFactor()), 1.05f);
        float prevScale = view.currentScale;
        view.currentScale *= scaleFactor;
        // When the scale is clamped, the factor is recomputed as the ratio actually applied.
        // Example: max 3, previous 2.9 and factor 1.05 give 3.045, which clamps to 3, so the
        // factor becomes 3 / 2.9 ≈ 1.034.
        if (view.currentScale > view.maxScale) {
            view.currentScale = view.maxScale;
            scaleFactor = view.maxScale / prevScale;
        } else if (view.currentScale < view.minScale) {
            view.currentScale = view.minScale;
            scaleFactor = view.minScale / prevScale;
        }
        // The pan limit is how far the scaled size exceeds the view, minus twice the scaled
        // offset. For example, width 100, scale 2 and offsetX 10 give 200 - 100 - 40 = 60.
        view.maxTranslateX = (view.viewWidth * view.currentScale) - view.viewWidth - (view.offsetX * 2 * view.currentScale);
        view.maxTranslateY = (view.viewHeight * view.currentScale) - view.viewHeight - (view.offsetY * 2 * view.currentScale);

        TouchImageView.zoomAround(view, view.currentScale, scaleFactor, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());

        return true;
    }
}
