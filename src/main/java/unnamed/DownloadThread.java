package unnamed;

/**
 * Worker thread that exposes its paused and cancelled flags to tasks through control. The flags
 * are plain fields, not volatile, so there is no guarantee another thread sees a change promptly.
 */
public abstract class DownloadThread extends Thread {

	protected DownloadControl control;
	boolean paused;
	boolean cancelled;

	{
		control = new DownloadControl() {
			@Override
			public final boolean isPaused() {
				return paused;
			}
			@Override
			public final boolean isCancelled() {
				return cancelled;
			}
		};
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	public final void cancel() {
		cancelled = true;
	}

	public DownloadThread() {
		setPriority(MAX_PRIORITY);
	}
}
