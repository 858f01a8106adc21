/*
 * Round-image task that loads a bitmap for a string through SvgBitmapCache in the background,
 * keyed by the string's hashCode.
 */
package unnamed;

import android.graphics.Bitmap;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.common.ui.AsyncRoundImageView;

public final class RoundStringImageTask extends RoundImageTask
{

    public RoundStringImageTask(AsyncRoundImageView imageView, AsyncRoundImageView imageView1, String s)
    {
        super(imageView, imageView1);
        url = s;
    }

    private Bitmap loadBitmap()
    {
        AsyncRoundImageView imageView = viewRef.get();
        // Loading is skipped once the target view has been collected.
        if (imageView == null)
            return null;
        try
        {
            // An ApiException is logged and gives null, which onPostExecute reports as a failed
            // load; an aborted request gives null without logging.
            return SvgBitmapCache.getInstance().getBitmap(url, true);
        }
        catch (ApiException e)
        {
            LogUtils.logErrorWithThrowable(this, "", e);
        }
        catch (RequestAbortedException re)
        {

        }
        return null;
    }

    @Override
    public final int cacheKey()
    {
        return url.hashCode();
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return loadBitmap();
    }

    private String url;
}
