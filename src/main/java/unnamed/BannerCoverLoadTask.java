/*
 * Loads a banner cover bitmap off the main thread through SvgBitmapCache, then clears
 * HardNotificationFragment's static loading flag so that a later selectBanner call may start
 * another load.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public final class BannerCoverLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private String url;
    
    public BannerCoverLoadTask(String url) {
        this.url = url;
    }

    @Override
    protected final Bitmap doInBackground(Void... params) {
        return loadBitmap();
    }
    
    private Bitmap loadBitmap() {
        try {
            return SvgBitmapCache.getInstance().loadSvg(url, true);
        } catch (Exception ex) {
            // Any failure is logged and yields null. onPostExecute still runs and clears the flag.
            LogUtils.logErrorWithThrowable("HardNotificationFragment", "", ex);
            return null;
        }
    }
    
    @Override
    protected final void onPostExecute(Bitmap image) {
        super.onPostExecute(image);
        HardNotificationFragment.loading = false;
    }
}
