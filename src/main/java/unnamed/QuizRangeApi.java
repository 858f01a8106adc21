package unnamed;

import com.vallenix.android.s.data.misc.QuizRange;
import com.vallenix.android.s.data.sync.ResourceSyncEntry;
import com.google.gson.JsonObject;

import java.util.regex.Pattern;

/**
 * Fetches the user's quiz range and caches it; also handles sync entries for the quiz-ranges path.
 */
public class QuizRangeApi extends JsonObjectRequest
		implements
		CacheSyncMarkerC,
		ResourceSyncHandler,
		CacheableApi
{

	@Override
	protected final Object parseObject(JsonObject data)
	{
		return (QuizRange) JsonUtil.fromJsonElement(data, QuizRange.class);
	}

	private static final Pattern	quizRangePattern	= Pattern.compile("/userdata/quiz-ranges");

	@Override
	public final Pattern getUrlPattern()
	{
		return quizRangePattern;
	}

	@Override
	public final void onEntrySynced(long lastSyncTime, int currentUserId, ResourceSyncEntry entry)
	{
		String entryKey = entry.getKey();
		String entryValue = entry.getValue();
		if (quizRangePattern.matcher(entryKey).matches())
		{
			String oldValue = AppPreferences.getUserString(DbTables.getUserIdSyncTable(), entry.getKey());
			if (!entryValue.equals(oldValue))
			{
				// On a non-first sync, the cached range for every phase in the default pair is
				// removed, so the next load refetches instead of showing the stale one.
				if (lastSyncTime != 0L)
				{
					for (int phase : DefaultPairHolder.defaultPair)
					{
						// A throwaway instance per phase supplies the cache key and user ids for
						// that phase.
						QuizRangeApi api = new QuizRangeApi(phase);
						int[] uids = SensRegistry.getCurrentUserIds(api);
						if (uids != null)
						{
							DbTables.getUserSyncDataTable().edit(uids, api) //
									.remove(api.getCacheKey()) //
									.commit();
						}
					}
					// Runs after the caches are cleared so the rebuilt tree does not read stale
					// ranges.
					DbTables.syncKeypointTreeForUser(currentUserId, false);
				}
				// Recorded last so a later identical entry is ignored.
				AppPreferences.putUserString(DbTables.getUserIdSyncTable(), entry.getKey(), entry.getValue());
			}
		}
	}

	@Override
	protected final String getApiName()
	{
		return "GetQuizRangeApi";
	}

	@Override
	public final void storeLocal(Object data)
	{
		saveRange((QuizRange) data);
	}

	@Override
	public final Object loadLocal()
	{
		QuizRange ret = null;

		int[] uids = SensRegistry.getCurrentUserIds(this);
		if (uids != null)
		{
			ret = (QuizRange) DbTables.getUserSyncDataTable().get(uids, this, getCacheKey(), QuizRange.class);
		}

		return ret;
	}

	public QuizRangeApi() {
		super(null, null);
	}

	public QuizRangeApi(int phaseId) {
		super(ApiUrls.getQuizRangeUrl(phaseId), null);
	}

	/**
	 * A null range or no current user makes this a no-op rather than storing an empty entry.
	 */
	public final void saveRange(QuizRange range)
	{
		int[] uids = SensRegistry.getCurrentUserIds(this);
		if (uids != null && range != null)
		{
			DbTables.getUserSyncDataTable().edit(uids, this) //
					.putString(getCacheKey(), range.writeJson()) //
					.commit();
		}
	}
}
