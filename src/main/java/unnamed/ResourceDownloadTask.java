/*
 * Downloads one offline resource URL into the OfflineStore directory, using the offline resource
 * table keyed by that URL to hold both its stored length and its final status.
 */
package unnamed;

import com.vallenix.android.s.download.DownloadException;

import java.io.File;

public final class ResourceDownloadTask extends DownloadTask {

	/**
	 * These share the table value with stored lengths, so a completed entry later reads back as a
	 * length of 0.
	 */
	public static int failedStatus = -1;
	public static int completedStatus = 0;

	private static final OfflineStore store = OfflineStore.getInstance();
	private static final File dir = store.getStoreDir();

	private String fileName;
	private String url;

	public ResourceDownloadTask(String url) {
		this.url = url;
	}

	@Override
	protected final boolean isReady() {
		// A true result makes startDownload skip this resource; otherwise the file name is derived
		// from the URL and the download proceeds.
		if (dir == null || url == null) {
			return true;
		}
		fileName = store.getFileName(url);
		return false;
	}

	@Override
	protected final void prepare() {
	}

	@Override
	protected final void onComplete() {
		DbTables.getOfflineResourceTable().put(url, completedStatus);
	}

	@Override
	protected final void onError(Exception ex) {
		// File errors share the final branch with unlisted exceptions; space, interrupt, timeout
		// and network errors return early and keep the partial temp file, and only a space
		// shortage deletes it.
		if (ex instanceof DownloadException.DownloadFileErrorException) {
		}
		else if (ex instanceof DownloadException.DownloadSpaceNotEnoughException) {
			LogUtils.logErrorWithThrowable(this, "", ex);
			deleteTempFile();
			return;
		}
		else if (ex instanceof DownloadException.DownloadThreadInterruptException) {
			LogUtils.logErrorWithThrowable(this, "", ex);
			return;
		}
		else if (NetworkErrors.isTimeout(ex)) {
			LogUtils.logError(this, "timeout");
			return;
		}
		else if (NetworkErrors.isNetworkError(ex)) {
			LogUtils.logError(this, "request-abort");
			return;
		}
		// Removes both files and marks the URL failed, which makes it eligible for the next sync.
		LogUtils.logErrorWithThrowable(this, "", ex);
		deleteTempFile();
		deleteFinalFile();
		DbTables.getOfflineResourceTable().put(url, failedStatus);
	}

	@Override
	protected final File getDir() {
		return dir;
	}

	@Override
	protected final String getUrl() {
		return url;
	}

	@Override
	protected final String getFileName() {
		return fileName;
	}

	@Override
	protected final long getStoredLength() {
        return DbTables.getOfflineResourceTable().getLong(url);
	}

	@Override
	protected final void setTotalLength(long totalLength) {
        DbTables.getOfflineResourceTable().put(url, totalLength);
	}

}
