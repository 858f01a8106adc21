package unnamed;

import android.content.Context;

/**
 * Entry row below a keypoint tree that opens the giant (comprehensive) questions of the course.
 */
public final class GiantsView extends QuickExerciseView {
    /**
     * Package-visible so GiantsClickListener can read it; null drops taps.
     */
    GiantsListener delegate;

    public GiantsView(Context context) {
        super(context);
    }

    public void setDelegate(GiantsListener delegate) {
        this.delegate = delegate;
    }
}
