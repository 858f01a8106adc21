/*
 * BitmapLoadTask that loads a Uri at a requested width and height through AsyncImageView's shared
 * image cache in the background; round corners are always off.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import com.vallenix.android.common.ui.AsyncImageView;

import java.io.IOException;

public final class UriBitmapTask extends BitmapLoadTask
{
    private Uri uri;
    private int width;
    private int height;
    private boolean roundCorners;

    public UriBitmapTask(AsyncImageView param, AsyncImageView asyncImageView, Uri uri, int width, int height)
    {
        super(param, asyncImageView);
        this.uri = uri;
        this.width = width;
        this.height = height;
        this.roundCorners = false;
    }

    private Bitmap loadBitmap()
    {
        Bitmap bitmap = null;
        try
        {
            // An IOException is logged and gives null; unlike the string tasks, this one loads
            // even if the target view is gone.
            bitmap = AsyncImageView.getImageCache().getUriBitmap(uri, width, height, roundCorners);
        } catch (IOException ioe)
        {
            LogUtils.logErrorWithThrowable(this, "", ioe);
        }
        return bitmap;
    }

    @Override
    public final int getKey()
    {
        // The key joins uri, size and corner flag, so the same uri at another size gets a
        // different key.
        return FileCacheUtils.buildCacheKey(uri, width, height, roundCorners).hashCode();
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        return loadBitmap();
    }
}
