package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Fetches per-phase optional keypoint counts as an integer-to-integer map and caches it per
 * current user.
 */
public class OptionalKeypointCountApi extends JsonObjectRequest
		implements
		CacheSyncMarkerW,
		CacheSyncMarkerY,
		CacheSyncMarkerC,
		CacheSyncMarkerX,
		CacheableApi
{
	@Override
	protected final Object parseObject(JsonObject data)
	{
		// The anonymous TypeToken subclass keeps the generic map type at runtime so keys parse as
		// Integer.
		return JsonUtil.fromJsonElementMap(data, new TypeToken<Map<Integer, Integer>>()
		{
		});
	}

	@Override
	protected final String getApiName()
	{
		return "GetOptionalKeypointCountApi";
	}

	@Override
	public final void storeLocal(Object counts)
	{
		Map<Integer, Integer> countMap = (Map<Integer, Integer>) counts;
		// Unlike OptionalKeypointApi, the user lookup here takes no phase id.
		int[] uids = SensRegistry.getCurrentUserIds(this);
		if (uids != null)
		{
			String strData = JsonUtil.toJson(countMap, new TypeToken<Map<Integer, Integer>>()
			{
			});
			DbTables.getUserSyncDataTable().edit(uids, this) //
					.putString(getCacheKey(), strData) //
					.commit();
		}
	}

	@Override
	public final Object loadLocal()
	{
		int[] uids = SensRegistry.getCurrentUserIds(this);
		if (uids != null)
		{
			String strData = DbTables.getUserSyncDataTable().get(uids, this, getCacheKey());
			// Returns whatever the JSON helper gives for a missing stored string; null only when
			// no user is found.
			return JsonUtil.fromJsonMap(strData, new TypeToken<Map<Integer, Integer>>()
			{
			});
		}
		return null;
	}

	public OptionalKeypointCountApi(int phaseId)
	{
		super(ApiUrls.getOptionalKeypointCountsUrl(phaseId), null);
	}

}
