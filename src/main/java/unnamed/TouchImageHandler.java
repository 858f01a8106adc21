/*
 * Handler that holds a touch image view only weakly, so pending messages do not keep the view
 * reachable. Any message it handles simulates a click on that view.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.vallenix.android.gaozhong.ui.image.TouchImageView;

import java.lang.ref.WeakReference;

public final class TouchImageHandler extends Handler {
    private final WeakReference<TouchImageView> viewRef;

    public TouchImageHandler(TouchImageView view) {
        viewRef = new WeakReference<TouchImageView>(view);
    }
    final public void handleMessage(Message msg) {
        final TouchImageView view = this.viewRef.get();
        // get() returns null once the view has been collected.
        if (view == null) {
            return;
        }
        // The message contents are ignored. The view's own performClick runs first, then the click
        // listener stored on the view, if there is one.
        view.performClick();
        if (TouchImageView.getClickListener(view) != null) {
            TouchImageView.getClickListener(view).onClick(view);
        }
    }
}
