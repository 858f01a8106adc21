package unnamed;

import android.content.Context;

import com.vallenix.android.common.BaseApplication;

import java.io.File;

/**
 * Files of one cache folder under the app's cache directory (the external one when mounted),
 * one file per key.
 */
abstract class BaseDiskCache {

    /**
     * Name of the folder under the cache root that holds every file of this cache.
     */
    protected abstract String cacheDirName();

    protected abstract String fileNameFor(String key);

    /**
     * The root is chosen on every call, so storage mounted or removed later changes which folder
     * is used.
     */
    public final File getFile(String key) {
        Context context = BaseApplication.getAppContext();
        // getExternalCacheDir can return null even when storage is mounted; the internal cache dir
        // is used then.
        File root = DeviceUtils.isExternalStorageMounted() ? context.getExternalCacheDir() : null;
        return new File(new File(root != null ? root : context.getCacheDir(), cacheDirName()), fileNameFor(key));
    }
}
