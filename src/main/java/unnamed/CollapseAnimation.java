/*
 * Collapses a view by rewriting its layout width on every frame and hides it with GONE at the end,
 * so the space is freed rather than left blank.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Shrinks a view's width from the given width to 0, then hides the view.
 */
public final class CollapseAnimation extends Animation {
    private final View view;
    private final int width;

    public CollapseAnimation(View view, int width) {
        this.view = view;
        this.width = width;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // At the last frame the width is not set to 0; GONE takes the view out of layout instead.
        // Example: width 200 at time 0.25 gives 200 - 50 = 150 pixels.
        if (interpolatedTime == 1) {
            view.setVisibility(View.GONE);
        } else {
            view.getLayoutParams().width = width - (int) (width * interpolatedTime);
            view.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        // Reports that bounds change, since each frame resizes the view through a new layout pass.
        return true;
    }
}
