/*
 * Downloads the silent APK into TutorDownloadStore's apk directory. isReady reads the download URL
 * into versionName and its last path segment into expectedVersion, so it has to run before getUrl,
 * getFileName, prepare or onComplete use them. prepare deletes "-silent.apk.tmp" files of other
 * versions and onComplete deletes finished "-silent.apk" files other than expectedVersion. The
 * total length is kept in the cache store under a URL-based key; onError removes it together with
 * the files on the failures it treats as fatal.
 */
package unnamed;

import com.vallenix.android.s.download.DownloadException.DownloadFileErrorException;
import com.vallenix.android.s.download.DownloadException.DownloadSpaceNotEnoughException;
import com.vallenix.android.s.download.DownloadException.DownloadThreadInterruptException;
import com.vallenix.android.s.tutor.TutorDownloadStore;

import java.io.File;

public final class SilentApkDownloadTask extends DownloadTask
{

    /**
     * Copied once from TutorDownloadStore.apkDirectory in the static block; isReady checks it for
     * null.
     */
    private static final File TARGET_DIR;
    private String expectedVersion;
    private String versionName;

    public SilentApkDownloadTask()
    {
    }

    @Override
    protected final String getUrl()
    {
        return versionName;
    }

    @Override
    protected final File getDir()
    {
        return TARGET_DIR;
    }

    @Override
    protected final String getFileName()
    {
        return expectedVersion;
    }

    @Override
    protected final long getStoredLength()
    {
        AppPreferences.getInstance();
        // Reads the length setTotalLength saved under the same URL key, so a changed URL starts
        // with nothing stored.
        return AppPreferences.getLong(AppPreferences.getCacheStore(), getLengthKey());
    }

    @Override
    protected final void setTotalLength(long l)
    {
        AppPreferences.getInstance();
        AppPreferences.putLong2(AppPreferences.getCacheStore(), getLengthKey(), l);
    }

    @Override
    protected final void onComplete()
    {
        TutorDownloadStore.clearDownloadedFlag();
        // Keeps only the file named expectedVersion: with "v2-silent.apk" expected,
        // "v1-silent.apk" is deleted.
        for (File file : TARGET_DIR.listFiles())
        {
            String name = file.getName();
            if (name.endsWith("-silent.apk") && !name.equals(expectedVersion))
                FileUtils.deleteFile(file.getAbsolutePath());
        }
    }

    @Override
    protected final void onError(Exception exception)
    {
        // File errors skip the branches and get full cleanup; lack of space deletes only the temp
        // file; an interrupt only logs; timeouts and other network errors log a short tag;
        // anything else also gets full cleanup of temp file, final file and stored length.
        if (!(exception instanceof DownloadFileErrorException))
            if (exception instanceof DownloadSpaceNotEnoughException)
            {
                LogUtils.logErrorWithThrowable(this, "", exception);
                deleteTempFile();
                return;
            } else
            if (exception instanceof DownloadThreadInterruptException)
            {
                LogUtils.logErrorWithThrowable(this, "", exception);
                return;
            } else
            if (NetworkErrors.isTimeout(exception))
            {
                LogUtils.logError(this, "timeout");
                return;
            } else
            if (NetworkErrors.isNetworkError(exception))
            {
                LogUtils.logError(this, "request-abort");
                return;
            }
        LogUtils.logErrorWithThrowable(this, "", exception);
        deleteTempFile();
        deleteFinalFile();
        AppPreferences.getInstance();
        AppPreferences.removeKey(AppPreferences.getCacheStore(), getLengthKey());
    }

    @Override
    protected final boolean isReady()
    {
        // Starts true and stays true when the directory or URL is null; it becomes false when the
        // stored APK name is missing or differs from the URL's last segment, e.g. stored
        // "a-silent.apk" against a URL ending "b-silent.apk".
        boolean flag = true;
        if (TARGET_DIR != null)
        {
            versionName = TutorDownloadStore.getSilentApkUrl();
            if (versionName != null)
            {
                expectedVersion = TutorDownloadStore.getLastPathSegment(versionName);
                String apkName = TutorDownloadStore.getSilentApkName();
                if (apkName == null)
                    flag = false;
                else if (!apkName.equals(expectedVersion))
                    flag = false;
            }
        }
        return flag;
    }

    @Override
    protected final void prepare()
    {
        for (File file : TARGET_DIR.listFiles())
        {
            String name = file.getName();
            // Keeps only the temp file of the current version, expectedVersion plus ".tmp".
            if (name.endsWith("-silent.apk.tmp") && !name.equals(expectedVersion + ".tmp"))
                FileUtils.deleteFile(file.getAbsolutePath());
        }

    }

    private String getLengthKey()
    {
        // Keyed by the full URL, so each URL keeps its own stored length.
        return "file-length:" + versionName;
    }

    static 
    {
        TARGET_DIR = TutorDownloadStore.apkDirectory;
    }
}
