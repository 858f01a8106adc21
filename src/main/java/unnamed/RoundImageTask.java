/*
 * Base for background bitmap loads into an AsyncRoundImageView. onPostExecute drops a cancelled
 * result, otherwise sets the bitmap on the weakly held view only if that view still exists and
 * this task is still the one the image view reports as its load task. Subclasses supply
 * doInBackground and cacheKey.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.vallenix.android.common.ui.AsyncRoundImageView;

import java.lang.ref.WeakReference;

public abstract class RoundImageTask extends AsyncTask
{
    protected final WeakReference<AsyncRoundImageView> viewRef;
    final AsyncRoundImageView imageView;
    protected boolean cancelled;

    protected RoundImageTask(AsyncRoundImageView imageView, AsyncRoundImageView imageView1)
    {
        cancelled = false;
        this.imageView = imageView;
        viewRef = new WeakReference<AsyncRoundImageView>(imageView1);
    }

    @Override
    protected void onPostExecute(Object o)
    {
        Bitmap bitmap = (Bitmap)o;
        // cancelTask only sets a flag, so the background work still runs; its result is treated as
        // null here and reported as a failed load.
        if (isCancelled() || cancelled)
        {
            bitmap = null;
        }
        if (viewRef != null)
        {
            if (bitmap != null)
            {
                AsyncRoundImageView aImageView = viewRef.get();
                RoundImageTask task = AsyncRoundImageView.getLoadTask(imageView);
                // If the view is gone or a newer task has replaced this one, the result is dropped
                // without any notify call.
                if (aImageView != null && this == task)
                {
                    AsyncRoundImageView.notifyLoaded(imageView, true);
                    aImageView.setImageBitmap(bitmap);
                    return;
                }
            } else
            {
                AsyncRoundImageView.notifyLoaded(imageView, false);
                return;
            }
        }
    }

    public final void cancelTask()
    {
        cancelled = true;
    }

    public abstract int cacheKey();
}
