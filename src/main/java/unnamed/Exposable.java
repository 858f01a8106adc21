/*
 * Item checked by ExposureTracker, which calls onExposed once enough shows.
 */
package unnamed;

import android.view.View;

public interface Exposable
{

    boolean isExposable();

    int getExposeOffset();

    View getView();

    void onExposed();
}
