package unnamed;

import android.content.Context;

import com.vallenix.android.common.BaseApplication;

import java.io.File;

/**
 * A folder of downloaded resources under the app's files directory (the external one when
 * mounted), one file per resource.
 */
public abstract class ResourceStore {

    protected abstract String getFolderName();

    protected abstract String getFileName(String resource);

    /**
     * The folder is worked out again on every call, so it follows the storage when external media
     * is mounted or removed. When getExternalFilesDir returns null, internal storage is used.
     */
    private File folder() {
        Context context = BaseApplication.getAppContext();
        File root = DeviceUtils.isExternalStorageMounted() ? context.getExternalFilesDir(null) : null;
        return new File(root != null ? root : context.getFilesDir(), getFolderName());
    }

    /** The folder, created when missing; null when it cannot be made. */
    public final File getStoreDir() {
        File dir = folder();
        // When the folder cannot be created, callers get null instead of a path they cannot write
        // to.
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    /** Where the resource is kept once downloaded; the file exists only after a download. */
    public final File getCachedFile(String resource) {
        return new File(folder(), getFileName(resource));
    }
}
