package unnamed;

import android.os.AsyncTask;

import com.vallenix.android.common.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Downloads public resources (such as voice comments) by id into the app's external files and
 * tells the listener when each local file is ready.
 */
public final class PublicResourceLoader {
    /**
     * Optional. When null, results are dropped.
     */
    public ResourceCallback listener;
    /** Local path -> id of the resource to download there. */
    public Map<String, String> resourceMetas;

    /** The folder the local paths start with, ending in a separator. */
    public static String getRootPath() {
        File dir = BaseApplication.getAppContext().getExternalFilesDir("public");
        // Without external storage the folder falls back to "public" in the internal files folder.
        return (dir != null ? dir : new File(BaseApplication.getAppContext().getFilesDir(), "public")).getPath() + File.separator;
    }

    public void setMeta(String path, String resourceId) {
        resourceMetas.put(path, resourceId);
    }

    /** Reports at once when the file is already there, else after downloading it. */
    public void loadResource(final String path, final LoadingTarget target) {
        final File file = new File(path);
        // Only existence is checked. save renames a file into place only after a full write, so a
        // file it wrote is complete.
        if (file.exists()) {
            notifyResult(target, true);
            return;
        }
        final String resourceId = resourceMetas.get(path);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // A path with no id registered reports failure without a download.
                    // resourceMetas must be assigned before setMeta or loadResource.
                    return resourceId != null && Boolean.TRUE.equals(new ResourceDownloadApi<Boolean>(resourceId) {
                        @Override
                        protected Boolean parseStream(InputStream in) {
                            return save(in, file);
                        }
                    }.syncCall(null, false));
                } catch (Exception e) {
                    // Any failure during the download is reported as false.
                    LogUtils.logErrorWithThrowable(PublicResourceLoader.this, "", e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // Runs on the main thread. A file that already exists is reported on the caller's
                // thread instead.
                notifyResult(target, success);
            }
        }.execute();
    }

    /** Writes to a temporary file first, so a broken download leaves no file at the path. */
    static boolean save(InputStream in, File file) {
        // Example: "a.mp3" is written as "a.mp3.tmp" first.
        File temp = new File(file.getPath() + ".tmp");
        try {
            FileUtils.createNewFile(temp);
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Closed in finally, so a failed read still releases the file.
                out.close();
            }
            // A failed rename returns false.
            return temp.renameTo(file);
        } catch (IOException e) {
            LogUtils.logErrorWithThrowable("PublicResourceLoader", "", e);
            FileUtils.deleteFile(temp);
            return false;
        }
    }

    private void notifyResult(LoadingTarget target, boolean success) {
        if (listener != null) {
            listener.onResult(target, success);
        }
    }
}
