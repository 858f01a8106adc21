/*
 * Prepares extracted content in two stages: prepare copies an archive packed into the app's raw
 * resources and unzips it into apetexZip, and after a download onComplete unzips the fetched
 * apetex.zip into the same place. Two stored sizes link the stages: the local size recorded by
 * prepare and the dir size recorded by onComplete. isReady compares each with the current size of
 * apetexZip to decide whether content is present and which leftovers to clear. onError decides by
 * exception type whether partial files are kept or removed.
 */
package unnamed;

import com.vallenix.android.gaozhong.UniApplication;
import com.vallenix.android.s.download.DownloadException.DownloadFileErrorException;
import com.vallenix.android.s.download.DownloadException.DownloadSpaceNotEnoughException;
import com.vallenix.android.s.download.DownloadException.DownloadThreadInterruptException;
import com.gaokao.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DownloadApetexTask extends DownloadTask
{
    /**
     * isReady creates this directory before a download; getDir returns the same ZipUtils.baseDir.
     */
    private File apetexDir = ZipUtils.baseDir;
    private File apetexZip = ZipUtils.apetexDir;

    public DownloadApetexTask()
    {
    }

    @Override
    public boolean isReady()
    {
        boolean isReady;
        // Ready only when a completed download recorded a positive size and apetexZip still has
        // exactly that size; a stored 0 or any change in size on disk takes the else branch.
        long storedSize = AppPreferences.getInstance().getApetexDirSize();
        if (storedSize > 0 && storedSize == FileUtils.getFileSize(apetexZip))
        {
            isReady = true;
        }
        else
        {
            isReady = false;
            // Clearing the stored size first means a later check cannot match an old value while
            // files are rebuilt.
            AppPreferences.getInstance().setApetexDirSize(0);
            FileUtils.createDir(apetexDir);
            // Drops a previously downloaded archive so the download starts from nothing.
            FileUtils.deleteFile(getFinalFile());
            long localSize = AppPreferences.getInstance().getApetexLocalSize();
            // Content from the bundled archive is kept only if its recorded size still matches;
            // otherwise both the record and the extracted content are removed, so a stored local
            // size of 0 always leads to deletion.
            if (localSize <= 0 || localSize != FileUtils.getFileSize(apetexZip))
            {
                AppPreferences.getInstance().setApetexLocalSize(0);
                FileUtils.deleteFile(apetexZip);
            }
        }
        return isReady;
    }

    @Override
    protected void prepare() throws DownloadSpaceNotEnoughException, IOException
    {
        long minDirSize = 1975473L;
        // Fails with DownloadSpaceNotEnoughException before any file is written.
        if (!hasEnoughSpace(minDirSize, 20))
        {
            throw new DownloadSpaceNotEnoughException();
        }
        LogUtils.logTag(this);
        // 解压本地预置zip包
        File tempFile = new File(ZipUtils.baseDir, "apetex.local");
        // The output stream below opens in append mode, so the old temp file is deleted first;
        // otherwise new bytes would follow leftovers from an earlier run.
        FileUtils.deleteFile(tempFile);
        InputStream is =
                UniApplication.getInstance().getResources().openRawResource(
                        R.raw.apetex);
        FileOutputStream fos = new FileOutputStream(tempFile, true);
        byte[] bytes = new byte[1024];
        try
        {
            int count;
            // Copies in 1024-byte chunks and stops on the first read that returns 0 or less; the
            // finally closes both streams even if a write throws.
            while ((count = is.read(bytes)) > 0)
            {
                fos.write(bytes, 0, count);
            }
        }
        finally
        {
            is.close();
            fos.close();
        }
        ZipUtils.unzip(tempFile, apetexZip);
        // The recorded size lets isReady keep this extracted content while no download has
        // completed.
        AppPreferences.getInstance().setApetexLocalSize(FileUtils.getFileSize(apetexZip));
        FileUtils.deleteFile(tempFile);
    }

    @Override
    protected String getUrl()
    {
        return "https://content.example/sc/apetex-ch.zip";
    }

    @Override
    protected File getDir()
    {
        return ZipUtils.baseDir;
    }

    @Override
    protected String getFileName()
    {
        return "apetex.zip";
    }

    @Override
    protected long getStoredLength()
    {
        return 7143210L;
    }

    @Override
    protected void setTotalLength(long totalLength)
    {
    }

    @Override
    protected void onComplete()
    {
        try
        {
            // Unzips into the same target prepare used, then records its size, and that recorded
            // size is what lets isReady return true next time. If unzipping throws, no size is
            // recorded, and cleanUp runs either way, so the downloaded archive is removed.
            ZipUtils.unzip(getFinalFile(), apetexZip);
            AppPreferences.getInstance().setApetexDirSize(FileUtils.getFileSize(apetexZip));
        }
        catch (Exception e)
        {
            LogUtils.logErrorWithThrowable("DownloadApetexTask", "", e);
        }
        cleanUp();
    }

    @Override
    protected void onError(Exception e)
    {
        // File and space errors, and any unrecognized exception, discard the temp and final files;
        // an interrupt, timeout or network error only logs and leaves the files in place.
        if (e instanceof DownloadFileErrorException || e instanceof DownloadSpaceNotEnoughException)
        {
            LogUtils.logErrorWithThrowable(this, "", e);
            cleanUp();
        }
        else if (e instanceof DownloadThreadInterruptException)
        {
            LogUtils.logErrorWithThrowable(this, "", e);
        }
        else if (NetworkErrors.isTimeout(e))
        {
            LogUtils.logError(this, "timeout");
        }
        else if (NetworkErrors.isNetworkError(e))
        {
            LogUtils.logError(this, "request-abort");
        }
        else
        {
            LogUtils.logErrorWithThrowable(this, "", e);
            cleanUp();
        }
    }

    /**
     * 删除临时文件和最终文件
     */
    private void cleanUp()
    {
        deleteTempFile();
        deleteFinalFile();
    }
}
