/*
 * Fetches a map of integer keys to integer values for a phase and caches it as JSON in the user
 * preferences. As a sync handler it watches keys of the form /tarzan/region-quiz/phases/<digits>.
 * It compares each value with the one kept in the common sync table.
 */
package unnamed;

import com.vallenix.android.s.data.sync.ResourceSyncEntry;
import com.vallenix.android.s.sync.ResourceSyncException;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegionQuizApi extends JsonObjectRequest
		implements
		ResourceSyncHandler,
		CacheableApi
{

	@Override
	protected final Object parseObject(JsonObject data)
	{
		return JsonUtil.fromJsonElementMap(data, new TypeToken<Map<Integer, Integer>>()
		{
		});
	}

	private static final Pattern	regionQuizPattern	= Pattern.compile("/tarzan/region-quiz/phases/(\\d*)");

	@Override
	public final Pattern getUrlPattern()
	{
		return regionQuizPattern;
	}

	@Override
	public final void onEntrySynced(long lastSyncTime, int currentUserId, ResourceSyncEntry entry)
			throws ResourceSyncException
	{
		String entryKey = entry.getKey();
		String entryValue = entry.getValue();
		Matcher m = regionQuizPattern.matcher(entryKey);
		if (m.matches())
		{
			String entryId = m.group(1);
			// The group uses \d*, so it can be empty: a key ending in phases/ matches the pattern
			// but is skipped here.
			if (!StringUtils.isBlank(entryId))
			{
				// A digit run beyond int range makes parseInt throw NumberFormatException. That
				// call is outside the try, so the exception is not wrapped.
				int phaseId = Integer.parseInt(entryId);
				String oldValue = AppPreferences.getUserString(DbTables.getCommonSyncTable(), entry.getKey());
				// Unlike the other handlers, there is no lastSyncTime check, so this also runs on
				// the first sync.
				if (!entryValue.equals(oldValue))
				{
					try
					{
						AppPreferences.getInstance();
						AppPreferences.removeKey(AppPreferences.getUserPreferences(), getCacheKey());
						new RegionQuizApi(phaseId).syncCall((LoadingController) null);
					}
					catch (Exception e)
					{
						// A failure skips the put below and leaves the old marker in place, so the
						// next sync sees the same difference and tries again.
						throw new ResourceSyncException(e);
					}
					AppPreferences.putUserString(DbTables.getCommonSyncTable(), entry.getKey(), entry.getValue());
				}
			}
		}
	}

	@Override
	protected final String getApiName()
	{
		return "GetRegionQuizApi";
	}

	@Override
	public final void saveResult(Object map)
	{
		Map<Integer, Integer> realMap = (Map<Integer, Integer>) map;
		AppPreferences.getInstance();
		AppPreferences.putUserString(
				AppPreferences.getUserPreferences(),
				getCacheKey(),
				JsonUtil.toJsonMap(realMap, new TypeToken<Map<Integer, Integer>>()
				{
				}));
	}

	@Override
	public final Object getCachedResult()
	{
		AppPreferences.getInstance();
		return JsonUtil.fromJsonMap(
				AppPreferences.getUserString(AppPreferences.getUserPreferences(), getCacheKey()),
				new TypeToken<Map<Integer, Integer>>()
				{
				});
	}

	public RegionQuizApi() {
		super(null, null);
	}

	public RegionQuizApi(int phaseId)
	{
		super(ApiUrls.getRegionQuizUrl(), new RegionQuizParams(phaseId));
	}
}
