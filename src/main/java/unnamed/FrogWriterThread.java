/*
 * Moves queued records into the database: it blocks on take and saves each record. An interrupt
 * sets stopped and ends the loop. Other exceptions are logged and the loop goes on, so a record
 * that failed to save is lost.
 */
package unnamed;

final class FrogWriterThread extends Thread
{
	final FrogStore store;

	private boolean stopped;

	FrogWriterThread(FrogStore store)
	{
		super();
		this.store = store;
		setPriority(Thread.MAX_PRIORITY);
	}

	@Override
	public final void run()
	{
		super.run();
		while (!stopped)
		{
			try
			{
				FrogStore.saveToDb(store.queue.take());
			}
			catch (InterruptedException e)
			{
				LogUtils.logErrorWithThrowable("FbFrogStore", "", e);
				stopped = true;
			}
			catch (Exception e)
			{
				LogUtils.logErrorWithThrowable("FbFrogStore", "", e);
			}
		}
	}
}
