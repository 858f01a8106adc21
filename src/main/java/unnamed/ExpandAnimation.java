/*
 * Animates a view's layout width from 0 up to a fixed width by rewriting its layout params on each
 * frame.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a view's width from 0 to the given width.
 */
public final class ExpandAnimation extends Animation {
    private final View view;
    private final int width;

    public ExpandAnimation(View view, int width) {
        this.view = view;
        this.width = width;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: width 200 at interpolated time 0.25 sets 50 px; requestLayout makes the new
        // width take effect.
        view.getLayoutParams().width = (int) (width * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
