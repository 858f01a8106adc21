/*
 * Template for a resumable HTTP download into a ".tmp" file that is renamed to the final name on
 * success. startDownload calls isReady and runs prepare only when isReady returns false. It then
 * checks the DownloadControl, requests the remaining bytes with a Range header based on the temp
 * file's size, verifies status, free space and the subclass's stored length, and appends the body
 * in 4096-byte chunks with periodic checks. Every failure after the control check goes to onError,
 * while success ends in onComplete; setControl must be called before startDownload, or nothing is
 * fetched.
 */
package unnamed;

import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.s.download.DownloadException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class DownloadTask {

	protected DownloadControl control;

	public final void startDownload() {
		// A true result from isReady ends the call with only a log; a prepare failure is logged
		// and also ends it without onError.
		if (!isReady()) {
			try {
				prepare();
			}
			catch (Exception e) {
				LogUtils.logErrorWithThrowable(this, "", e);
				return;
			}
		}
		else {
			LogUtils.logTag(this);
			return;
		}

		// The transfer goes ahead only when a control is set and it allows downloading. A null
		// control returns here, so only the cancel check in the loop below treats null as "keep
		// going".
		if (control == null || control.isDownloadAllowed() == false) {
			return;
		}

		try {
			long startTime = System.currentTimeMillis();
			// check
			long currLength = FileUtils.getFileSize(getTempFile());
            String lengthMessage = "currLength: " + currLength;
            LogUtils.logTag(this);
            // begin download
            String url = getUrl();
            HttpRequest request = new GetRequest(url);
            // The temp file's size is the resume offset: 1000 bytes on disk gives "bytes=1000-".
            request.addHeader2("Range", "bytes=" + currLength + "-");
			HttpResponse r = HttpExecutor.execute(HttpExecutor.getLongClient(), request);
			int status = r.response.code();
			// 200 is accepted as well as 206, since a server may answer the Range request with the
			// full body.
			if (status != 200 && status != 206) {
				throw new HttpStatusException(status, r);
			}
			InputStream is = r.getBody();

			// calculate
			long sizeToRead = r.response.body().contentLength();
			String remainMessage = getFileName() + " remainLength: " + sizeToRead;
			LogUtils.logTag(this);
			// The expected total is the offset plus the body length, e.g. 1000 + 4000 = 5000; the
			// space check below needs the remaining 4000 bytes plus a 100 MB margin.
			long fileLength = currLength + sizeToRead;

			// space
			if (!hasEnoughSpace(fileLength - currLength, 100)) {
				throw new DownloadException.DownloadSpaceNotEnoughException();
			}

			// file length
			long oldFileLength = getStoredLength();
			// A stored length of 0 fails, and a positive length that differs from the computed
			// total fails; only an equal or negative stored length passes.
			if (oldFileLength == 0
					|| (oldFileLength > 0 && fileLength != oldFileLength)) {
				throw new DownloadException.DownloadFileErrorException();
			}

			// Because a mismatch already threw, this runs only when the stored length is negative,
			// recording the computed total.
			if (fileLength != oldFileLength) {
				setTotalLength(fileLength);
			}

			// download
			byte[] bs = new byte[4096];
			// The first chunk is read before the output opens; the loop stops on end of stream or
			// cancellation.
			int position = is.read(bs);
			// Append mode puts new bytes after the partial data, matching the Range offset.
			FileOutputStream fos = new FileOutputStream(getTempFile(), true);
			long lastCheckTime = System.currentTimeMillis();
			try {
				while ((control == null || control.isCancelled() == false)
						&& position > 0) {
					currLength += position;
					fos.write(bs, 0, position);
					// About once per second: report progress, confirm the temp file still exists,
					// recheck space for the bytes still missing, and flush.
					if (System.currentTimeMillis() - lastCheckTime > 1000) {
						lastCheckTime = System.currentTimeMillis();
						onProgress(currLength);
						// check
						if (!getTempFile().exists()) {
							throw new DownloadException.DownloadFileErrorException();
						}

						if (!hasEnoughSpace(fileLength - currLength, 100)) {
							throw new DownloadException.DownloadSpaceNotEnoughException();
						}

						fos.flush();
					}
					position = is.read(bs);
				}
			}
			finally {
				// The stream is flushed and closed even when a check inside the loop throws.
				fos.flush();
				fos.close();
			}
			String positionMessage = "position: " + position;
			LogUtils.logTag(this);

			// process
			onProgress(currLength);

			// fail when cancelled or incomplete
			if (control != null && control.isCancelled()
					|| currLength != fileLength) {
				// Fails on cancellation or a short body, e.g. the stream ended at 4800 of 5000
				// bytes; the partial temp file is left in place.
				throw new DownloadException.DownloadThreadInterruptException();
			}

			// delete old file
			FileUtils.deleteFile(getFinalFile());

			// check
			File tempFile = getTempFile();
			String checkMessage = tempFile.getName() + " length: " + tempFile.length() + " fileLength: " + fileLength;
			LogUtils.logTag(this);
			// The temp file's length on disk must still equal fileLength, and a failed rename
			// counts as a file error.
			if (!(tempFile.length() == fileLength && getTempFile().renameTo(
					getFinalFile()))) {
				throw new DownloadException.DownloadFileErrorException();
			}

			long endTime = System.currentTimeMillis();
			String usedMessage = "download " + getUrl() + " used " + ((endTime - startTime) / 1000) + "s";
			LogUtils.logTag(this);
			// onComplete runs only after the temp file has become the final file.
			onComplete();
		}
		catch (Exception e) {
			onError(e);
		}
	}

	private File getTempFile() {
		return new File(getDir(), getFileName() + ".tmp");
	}

	protected final File getFinalFile() {
		return new File(getDir(), getFileName());
	}

	private void onProgress(long progress) {
		String progressMessage = "progress: " + progress;
		LogUtils.logTag(this);
	}

	/**
	 * True when free space minus fileSize leaves at least recessSize MB: 500 MB free, 300 MB
	 * needed and recess 100 leave 200 MB, so true; the 1024L keeps the product in long.
	 */
	protected final boolean hasEnoughSpace(long fileSize, int recessSize) {
        long remainSpace = DeviceUtils.getUsableSpace2();
		String spaceMessage = "remainSpace: " + (remainSpace / 1024.0 / 1024.0) + "M";
		LogUtils.logTag(this);
		return remainSpace - fileSize >= recessSize * 1024L * 1024;
	}

	protected final void deleteTempFile() {
		FileUtils.deleteFile(getTempFile());
	}

	protected final void deleteFinalFile() {
		FileUtils.deleteFile(getFinalFile());
	}

	/**
	 * The loop rereads this control on every chunk, so a cancel flag set elsewhere stops the
	 * transfer at the next read.
	 */
	public final void setControl(DownloadControl control) {
		this.control = control;
	}

	protected abstract boolean isReady();

	protected abstract void prepare()
			throws DownloadException.DownloadSpaceNotEnoughException, IOException;

	protected abstract void onComplete();

	protected abstract void onError(Exception e);

	protected abstract File getDir();

	protected abstract String getUrl();

	protected abstract String getFileName();

	/**
	 * startDownload treats 0 here as an error; return the known total, or a negative value to have
	 * it recorded.
	 */
	protected abstract long getStoredLength();

	protected abstract void setTotalLength(long totalLength);

}
