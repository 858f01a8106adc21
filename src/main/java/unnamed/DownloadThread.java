package unnamed;

/**
 * Worker thread that exposes its downloadAllowed and cancelled flags to tasks via control. Flags
 * are plain fields, not volatile, so there is no guarantee another thread sees a change promptly.
 */
public abstract class DownloadThread extends Thread {

	protected DownloadControl control;
	boolean downloadAllowed;
	boolean cancelled;

	{
		control = new DownloadControl() {
			@Override
			public final boolean isDownloadAllowed() {
				return downloadAllowed;
			}
			@Override
			public final boolean isCancelled() {
				return cancelled;
			}
		};
	}

	public final void setDownloadAllowed(boolean downloadAllowed) {
		this.downloadAllowed = downloadAllowed;
	}

	public final void cancel() {
		cancelled = true;
	}

	public DownloadThread() {
		setPriority(MAX_PRIORITY);
	}
}
