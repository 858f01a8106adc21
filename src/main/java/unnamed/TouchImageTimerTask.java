/*
 * Timer task that, each time it runs, sends an empty message with what 0 through the view's
 * flinger.
 */
package unnamed;

import com.vallenix.android.gaozhong.ui.image.TouchImageView;

import java.util.TimerTask;

public final class TouchImageTimerTask extends TimerTask {
    final TouchImageView view;

    public TouchImageTimerTask(TouchImageView view) {
        this.view = view;
    }

    /**
     * The byte argument is unused; it only selects this overload.
     */
    public TouchImageTimerTask(TouchImageView view, byte unused) {
        this(view);
    }

    @Override
    public final void run() {
        TouchImageView.getFlinger(view).sendEmptyMessage(0);
    }
}
