/*
 * Base for an AsyncTask that loads a bitmap in the background; subclasses supply the loading and a
 * key. onPostExecute, which runs on the UI thread, shows the bitmap only if the view is still
 * alive and still names this task as its load task. A cancelled task or a null result is reported
 * to the target view as not loaded.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.vallenix.android.common.ui.AsyncImageView;

import java.lang.ref.WeakReference;

public abstract class BitmapLoadTask extends AsyncTask {
    /**
     * Held weakly so that a pending task does not keep the image view reachable; get() returns
     * null once the view is collected.
     */
    protected final WeakReference<AsyncImageView> viewRef;
    final AsyncImageView targetView;

    protected BitmapLoadTask(AsyncImageView targetView, AsyncImageView viewRef) {
        this.targetView = targetView;
        this.viewRef = new WeakReference<AsyncImageView>(viewRef);
    }

    public abstract int getKey();

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;

        // A cancelled task discards its result, so it takes the same not-loaded path as a failed
        // load.
        if (isCancelled()) {
            bitmap = null;
        }

        if (viewRef != null) {
            if (bitmap != null) {
                AsyncImageView imageView = viewRef.get();
                BitmapLoadTask starter = AsyncImageView.getLoadTask(targetView);
                // When the view has since started a newer load, getLoadTask returns that other
                // task, so this stale bitmap is dropped silently without notifying.
                if (imageView != null && this == starter) {
                    imageView.setImageBitmap(bitmap);
                    AsyncImageView.notifyLoaded(targetView, true);
                }
            } else {
                AsyncImageView.notifyLoaded(targetView, false);
            }
        }
    }
}
