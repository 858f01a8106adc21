/*
 * Turns a view's measured size into a pair of EXACTLY measure specs in which one side is 0.4 of
 * the other. With the fixed horizontal setting, a measured width of 500 gives a width spec of 500
 * and a height spec of 200.
 */
package unnamed;

import android.view.View;

public final class AspectRatioMeasurer {
    private final double scale;
    private final boolean horizontal;

    public AspectRatioMeasurer() {
        scale = 0.4f;
        horizontal = true;
    }

    private int scaleDimension(int value) {
        // The cast truncates toward zero, so a width of 333 gives 133 (from 133.2).
        return (int) (value * scale);
    }

    public final int[] computeMeasureSpecs(View view) {
        int[] res = new int[2];

        if (horizontal) {
            int width = view.getMeasuredWidth();
            res[0] = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            res[1] = View.MeasureSpec.makeMeasureSpec(scaleDimension(width), View.MeasureSpec.EXACTLY);
        } else {
            int height = view.getMeasuredHeight();
            res[0] = View.MeasureSpec.makeMeasureSpec(scaleDimension(height), View.MeasureSpec.EXACTLY);
            res[1] = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }

        return res;
    }

}
