package unnamed;

import android.view.ScaleGestureDetector;

import com.vallenix.android.gaozhong.ui.image.TouchImageView;

/**
 * Pinch zoom limited to between 95% and 105% per event and kept inside the view's min and max
 * scale.
 */
public final class TouchImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final TouchImageView view;
    
    private TouchImageScaleListener(TouchImageView view) {
        this.view = view;
    }

    public TouchImageScaleListener(TouchImageView view, byte unused) {
        this(view);
    }

    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        view.mode = 2;
        return true;
    }

    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // Limits the factor for each event, for example 1.2 becomes 1.05.
        float scaleFactor = Math.min(Math.max(.95f, scaleGestureDetector.getScaleFactor()), 1.05f);
        float prevScale = view.saveScale;
        view.saveScale *= scaleFactor;
        if (view.saveScale > view.maxScale) {
            view.saveScale = view.maxScale;
            // Recomputes the factor so the total scale lands exactly on the limit, for example 3.9
            // with max 4 gives 1.0256.
            scaleFactor = view.maxScale / prevScale;
        } else if (view.saveScale < view.minScale) {
            view.saveScale = view.minScale;
            scaleFactor = view.minScale / prevScale;
        }
        // Pan limits are recalculated from the new scale before the image is scaled.
        view.right = (view.viewWidth * view.saveScale) - view.viewWidth - (view.redundantXSpace * 2 * view.saveScale);
        view.bottom = (view.viewHeight * view.saveScale) - view.viewHeight - (view.redundantYSpace * 2 * view.saveScale);

        TouchImageView.scaleImage(view, view.saveScale, scaleFactor, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());

        return true;
    }
}
