/*
 * Uploads stored tracking records in batches until the database runs out. Each pass reads a
 * pending batch from FrogDatabase, joins it into a JSON array body, posts it synchronously through
 * FrogApi and only then deletes the batch. An empty batch ends the loop. Any exception also ends
 * it, leaving the rows in the database for a later run. It records store.lastSentTime before each
 * send, and FrogStore.postIfNeeded reads that time.
 */
package unnamed;

import java.util.List;

final class FrogPostThread extends Thread
{

	final FrogStore store;

	FrogPostThread(final FrogStore store)
	{
		super();
		this.store = store;
		setPriority(Thread.MAX_PRIORITY);
	}

	@Override
	public final void run()
	{
		super.run();

		try
		{
			while (true)
			{
				List<String> list = FrogDatabase.getInstance().getPendingBatch();
				if (list.isEmpty())
				{
					break;
				}
				store.lastSentTime = System.currentTimeMillis();

				new FrogApi(buildBody(list))
				{

				}.callSync((LoadingController) null, false);

				// Deleting only after the call returns keeps a failed send's rows in the database.
				FrogDatabase.getInstance().deleteBatch(list);
			}
		}
		catch (Exception e)
		{
			LogUtils.logErrorWithThrowable("FbFrogStore", "", e);
		}
	}

	private static String buildBody(final List<String> data)
	{
		StringBuilder body = new StringBuilder();
		body.append("[");
		for (String item : data)
		{
			body.append(item);
			body.append(",");
		}
		// Drops the trailing comma; the batch is known to be non-empty, so e.g. items a and b give
		// [a,b].
		body.deleteCharAt(body.length() - 1);
		body.append("]");
		return body.toString();
	}
}
