/*
 * Event-tracking pipeline. enqueue puts records on a bounded deque that FrogWriterThread drains
 * into FrogDatabase, while log writes straight to the database and forces a send check.
 * postIfNeeded starts a FrogPostThread under network and time limits. Timed events are held by url
 * from startEvent to endEvent, which fills in the duration and shifts the timestamp by timeOffset
 * before enqueueing. The singleton's constructor starts the writer thread at once.
 */
package unnamed;

import com.vallenix.android.common.data.FrogData;

import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 青蛙数据存储
 *
 */
public class FrogStore
{

	protected static FrogStore instance;

	private Boolean extraBool;

	private Integer extraInt;

	private int sendLimit;

	private long timeOffset;

	/**
	 * Package-private so FrogPostThread can stamp each send; postIfNeeded reads it to throttle.
	 */
	long lastSentTime = 0;

	private long lastCheckTime = 0;

	private long sendInterval;

	private boolean useTestServer;

	private Map<String, FrogData> pendingEvents = new ConcurrentHashMap<String, FrogData>();

	/**
	 * Holds at most 200 records; offer drops a record when the deque is full.
	 */
	BlockingDeque<FrogData> queue = new LinkedBlockingDeque<FrogData>(200);

	private FrogWriterThread writerThread = new FrogWriterThread(this);

	private FrogPostThread postThread;

	/**
	 * The writer starts at once; the post thread is only built here and is started by
	 * postIfNeeded.
	 */
	public FrogStore()
	{
		writerThread.start();
		postThread = new FrogPostThread(this);
	}

	public static FrogStore getInstance()
	{
		if (instance == null)
		{
			synchronized (FrogStore.class)
			{
				if (instance == null)
				{
					instance = new FrogStore();
				}
			}
		}
		return instance;
	}

	public final void configure(final int limit, final long interval, final boolean useTestServer)
	{
		sendLimit = limit;
		sendInterval = interval;
		this.useTestServer = useTestServer;
	}

	public final int getSendLimit()
	{
		return sendLimit;
	}

	public final long getSendInterval()
	{
		return sendInterval;
	}

	public final Integer getExtraInt()
	{
		return extraInt;
	}

	public final void setExtraInt(final Integer extraInt)
	{
		this.extraInt = extraInt;
	}

	public final void clearExtraInt()
	{
		extraInt = null;
	}

	public final Boolean getExtraBool()
	{
		return extraBool;
	}

	public final void setExtraBool(final Boolean extraBool)
	{
		this.extraBool = extraBool;
	}

	public final void clearExtraBool()
	{
		extraBool = null;
	}

	public final long getTimeOffset()
	{
		return timeOffset;
	}

	public final void setTimeOffset(final long timeOffset)
	{
		this.timeOffset = timeOffset;
	}

	public final String getUrl()
	{
		return useTestServer ? "http://tracker-test.example/stat"
				: "http://tracker.example/stat";
	}

	/**
	 * offer never blocks. A finished thread cannot be started again, so a dead writer is replaced
	 * unless it is still NEW. synchronized stops two callers from starting the same thread, which
	 * would throw IllegalThreadStateException.
	 */
	public final synchronized void enqueue(final FrogData data)
	{
		String message = "add: " + data.writeJson();
		LogUtils.logTag(FrogStore.class);
		queue.offer(data);
		if (!writerThread.isAlive())
		{
			if (writerThread.getState() != Thread.State.NEW)
			{
				writerThread = new FrogWriterThread(this);
			}
			writerThread.start();
		}
	}

	public final void log(final FrogData data)
	{
		String message = "log: " + data.writeJson();
		LogUtils.logTag(FrogStore.class);
		// Writes straight to the database, skipping the queue, then forces a send check.
		saveToDb(data);
		postIfNeeded(true);
	}

	public static void saveToDb(final FrogData data)
	{
		String message = "add2Db: " + data.writeJson();
		LogUtils.logTag(FrogStore.class);
		FrogDatabase.getInstance().insert(data);
	}

	public final synchronized void postIfNeeded(final boolean forceSend)
	{
		String message = "checkPost: " + forceSend;
		LogUtils.logTag(FrogStore.class);

		long currentTime = System.currentTimeMillis();
		// Reads as forceSend || (check interval passed && last send over 2 minutes ago), since &&
		// binds tighter. E.g. without force, a send 90 seconds ago blocks posting whatever the
		// check time.
		if (forceSend || TimeUtils.isChangedBeyond(lastCheckTime, currentTime, 30 * 1000)
				&& Math.abs(System.currentTimeMillis() - lastSentTime) > 2 * 60 * 1000)
		{
			lastCheckTime = currentTime;
			// Needs a connection, and only one post thread runs at a time; a finished one is
			// replaced because threads cannot restart.
			if (DeviceUtils.isNetworkConnected() && !postThread.isAlive())
			{
				if (postThread.getState() != Thread.State.NEW)
				{
					postThread = new FrogPostThread(this);
				}
				postThread.start();
			}
		}
	}

	public final void startEvent(final FrogData data)
	{
		data.setTimestamp(System.currentTimeMillis());
		// Keyed by url, so starting the same url again replaces the earlier pending event.
		pendingEvents.put(data.getUrl(), data);
	}

	public final void endEvent(final String url)
	{
		// An unknown url is ignored. E.g. start 1000, end 4000, offset 500 gives duration 3000 and
		// timestamp 1500.
		if (pendingEvents.containsKey(url))
		{
			FrogData data = pendingEvents.remove(url);
			long startTime = data.getTimestamp();
			data.setDuration(System.currentTimeMillis() - startTime);
			data.setTimestamp(startTime + timeOffset);
			enqueue(data);
		}
	}
}
