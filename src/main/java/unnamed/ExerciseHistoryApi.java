package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.exercise.ExerciseInfo;
import com.vallenix.android.s.data.sync.ResourceSyncEntry;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Fetches a page of exercise history; only the first page, where cursorTime is 0, is cached
 * locally.
 */
public class ExerciseHistoryApi extends JsonableListRequest
		implements
		CacheSyncMarkerV,
		ResourceSyncHandler,
		CacheableApi
{
	/**
	 * 0 marks the first page; any other value is a later page and bypasses the cache.
	 */
	private final long	cursorTime;

	@Override
	protected IJsonable parseItem(JsonObject data)
	{
		return parseExercise(data);
	}

	@Override
	public void storeLocal(Object list)
	{
		saveHistory((List<ExerciseInfo>) list);
	}

	@Override
	public Object loadLocal()
	{
		return getHistory();
	}

	private static final Pattern	exerciseHistoryPattern	= Pattern.compile("/userdata/exercises");

	@Override
	public final Pattern getUrlPattern()
	{
		return exerciseHistoryPattern;
	}

	@Override
	public final void onEntrySynced(long lastSyncTime, int currentUserId, ResourceSyncEntry entry)
	{
		String entryKey = entry.getKey();
		String entryValue = entry.getValue();
		if (exerciseHistoryPattern.matcher(entryKey).matches())
		{
			String oldValue = AppPreferences.getUserString(DbTables.getUserIdSyncTable(), entry.getKey());
			if (!entryValue.equals(oldValue))
			{
				// Skipped on the first sync, so no refresh of user data happens then.
				if (lastSyncTime != 0L)
				{
					// The cached list is read before refreshUserData, so the old entries can be
					// put back into the exercise cache after it.
					List<ExerciseInfo> oldExercises = (List<ExerciseInfo>) this.getCachedData();
					DbTables.refreshUserData(currentUserId);
					if (oldExercises != null)
					{
						ExerciseSyncHelper.cacheExerciseInfos(oldExercises, null);
					}
				}
				AppPreferences.putUserString(DbTables.getUserIdSyncTable(), entry.getKey(), entry.getValue());
			}
		}
	}

	@Override
	protected final String getApiName()
	{
		return "ListExerciseHistoryApi";
	}

	public ExerciseHistoryApi()
	{
		// Starts from cursor 0, the cached first page of the current phase.
		this(0L);
	}

	public ExerciseHistoryApi(long cursorTime)
	{
		super(ApiUrls.getExercisesInfoUrl(), new ExerciseHistoryParams(cursorTime));
		this.cursorTime = cursorTime;
	}

	/**
	 * Requests a given phase from cursor 0, so the result is also cacheable.
	 */
	public ExerciseHistoryApi(int phaseId)
	{
		super(ApiUrls.getExercisesInfoUrl(), new ExerciseHistoryParams(phaseId));
		this.cursorTime = 0L;
	}

	public ExerciseHistoryApi(int subjectId, long cursorTime)
	{
		super(ApiUrls.getExercisesInfoUrl(), new ExerciseHistoryParams(subjectId, cursorTime));
		this.cursorTime = cursorTime;
	}

	public List<ExerciseInfo> getHistory()
	{
		List<ExerciseInfo> ret = null;
		// Later pages always return null here so a caller falls back to the network.
		if (cursorTime == 0L)
		{
			int[] uids = SensRegistry.getCurrentUserIds(this);
			if (uids != null)
			{
				String strValue = DbTables.getUserSyncDataTable().get(uids, this, getCacheKey());
				ret = JsonUtil.fromJsonList(strValue, new TypeToken<List<ExerciseInfo>>()
				{
				});
			}
		}
		return ret;
	}

	protected static ExerciseInfo parseExercise(JsonObject exerciseObj)
	{
		return JsonUtil.fromJsonElement(exerciseObj, ExerciseInfo.class);
	}

	public void saveHistory(List<ExerciseInfo> exercises)
	{
		// Later pages are never written, so the cache holds only the first page.
		if (cursorTime == 0L)
		{
			int[] uids = SensRegistry.getCurrentUserIds(this);
			if (uids != null)
			{
				String strValue = JsonUtil.toJson(exercises, new TypeToken<List<ExerciseInfo>>()
				{
				});
				DbTables.getUserSyncDataTable().edit(uids, this) //
						.putString(getCacheKey(), strValue) //
						.commit();
			}
		}
	}
}
