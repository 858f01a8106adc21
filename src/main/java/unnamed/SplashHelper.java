package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.vallenix.android.s.data.practice.Splash;

import java.util.List;

/**
 * The splash picture of the user's phase for now: the splash list is fetched ahead and its
 * picture downloaded into the bitmap cache, so the home screen can show it at once.
 */
public final class SplashHelper {

    public static void preloadSplash() {
        // Fetches the list for the user's phase in the background; no loading UI is attached.
        new ListSplashPhasesApi(UserLogic.getPhaseId4()) {
            @Override
            protected void onSuccess(Object result) {
                final Splash splash = current((List<Splash>) result);
                // When the picture is already cached, the download is skipped.
                if (splash != null && SvgBitmapCache.getInstance().getCachedBitmap(splash.getImageUrl()) == null) {
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                // Runs off the main thread. A failed download is only logged; the
                                // home screen then gets null and shows no splash.
                                SvgBitmapCache.getInstance().downloadBitmap(splash.getImageUrl());
                            } catch (Exception e) {
                                LogUtils.logErrorWithThrowable("SplashHelper", "", e);
                            }
                            return null;
                        }
                    }.execute();
                }
            }
        }.call((LoadingController) null);
    }

    /** Null when no splash is due now or its picture is not downloaded yet. */
    public static Bitmap getSplashBitmap() {
        // Reads only the cached API result, so nothing is returned until preloadSplash has
        // succeeded once.
        Splash splash = current((List<Splash>) new ListSplashPhasesApi(UserLogic.getPhaseId4()).getCachedResult());
        return splash == null ? null : SvgBitmapCache.getInstance().getCachedBitmap(splash.getImageUrl());
    }

    /**
     * Returns the first entry in list order whose window contains now. The start is inclusive and
     * the end exclusive. Entries with blank URLs are skipped.
     */
    static Splash current(List<Splash> splashes) {
        long now = UserCache.getInstance().getCurrentTime();
        if (splashes != null) {
            for (Splash splash : splashes) {
                if (splash != null && StringUtils.isNotBlank(splash.getImageUrl())
                        && splash.getStartTime() <= now && now < splash.getEndTime()) {
                    return splash;
                }
            }
        }
        return null;
    }
}
