/*
 * Downloads one banner image on a background thread through SvgBitmapCache, then on the main
 * thread passes the bitmap and its Banner to the fragment's onBannerImageDownloaded. The execute
 * arguments are unused.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.vallenix.android.s.data.practice.Banner;

public final class BannerImageTask extends AsyncTask {

    private String url;
    private Banner banner;
    final HomeSubjectFragment fragment;

    public BannerImageTask(HomeSubjectFragment fragment, String url, Banner banner) {
        this.fragment = fragment;
        this.url = url;
        this.banner = banner;
    }

    @Override
    protected final Object doInBackground(Object[] objs) {
        return loadBitmap();
    }

    @Override
    protected final void onPostExecute(Object result) {
        final Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        fragment.onBannerImageDownloaded(bitmap, banner);
    }

    private Bitmap loadBitmap() {
        Bitmap bitmap = null;
        try {
            bitmap = SvgBitmapCache.getInstance().downloadBitmap(url);
        } catch (final Exception e) {
            // Any failure is logged and yields null, which the fragment treats as a failed banner
            // and drops.
            LogUtils.logErrorWithThrowable(fragment.getFbActivity(), "", e);
        }
        return bitmap;
    }
}
