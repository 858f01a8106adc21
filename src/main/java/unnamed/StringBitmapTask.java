/*
 * BitmapLoadTask that fetches a bitmap for a string through SvgBitmapCache in the background and
 * keys it by the string's hashCode; it matches RoundStringImageTask but targets a plain
 * AsyncImageView.
 */
package unnamed;

import android.graphics.Bitmap;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.common.ui.AsyncImageView;

public final class StringBitmapTask extends BitmapLoadTask
{
    private String url;

    public StringBitmapTask(AsyncImageView stringImageView, AsyncImageView asyncImageView, String url)
    {
        super(stringImageView, asyncImageView);
        this.url = url;
    }

    private Bitmap loadBitmap()
    {
        AsyncImageView asyncImageView = (AsyncImageView) this.viewRef.get();
        // No fetch is made once the view is gone.
        if (asyncImageView == null)
        {
            return null;
        }

        Bitmap bitmap = null;
        try
        {
            // An ApiException is logged and gives null; a RequestAbortedException also gives null,
            // without logging.
            bitmap = SvgBitmapCache.getInstance().getBitmap(url, true);
        } catch (ApiException e)
        {
            LogUtils.logErrorWithThrowable(this, "", e);
        } catch (RequestAbortedException re)
        {
            ;
        }
        return bitmap;
    }

    @Override
    public final int getKey()
    {
        // Equal strings give equal keys; different strings can share a hash.
        return url.hashCode();
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        return loadBitmap();
    }
}
