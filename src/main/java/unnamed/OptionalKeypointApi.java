package unnamed;

import com.vallenix.android.s.data.misc.UserOptionalKeypoint;
import com.vallenix.android.s.data.sync.ResourceSyncEntry;
import com.google.gson.JsonObject;

import java.util.regex.Pattern;

/**
 * Fetches the user's optional keypoints for one phase and caches them per user and phase; also
 * reacts to sync entries for the optional-keypoints path.
 */
public class OptionalKeypointApi extends JsonObjectRequest
		implements
		CacheSyncMarkerW,
		CacheSyncMarkerY,
		CacheSyncMarkerC,
		ResourceSyncHandler,
		CacheSyncMarkerX,
		CacheableApi
{
	private static final Pattern	keypointPathPattern	= Pattern.compile("/userdata/optional-keypoints");
	/**
	 * Stays 0 when built with the no-argument constructor, which is then used only as a sync
	 * handler.
	 */
	private int						phaseId				= 0;

	@Override
	protected final Object parseObject(JsonObject data)
	{
		return (UserOptionalKeypoint) JsonUtil.fromJsonElement(data, UserOptionalKeypoint.class);
	}

	@Override
	public final Pattern getUrlPattern()
	{
		return keypointPathPattern;
	}

	@Override
	public final void onEntrySynced(long lastSyncTime, int currentUserId, ResourceSyncEntry entry)
	{
		String entryKey = entry.getKey();
		String entryValue = entry.getValue();

		// Only the exact path matches; matches() requires the whole key, not a prefix.
		if (keypointPathPattern.matcher(entryKey).matches())
		{
			String oldValue = AppPreferences.getUserString(DbTables.getUserIdSyncTable(), entry.getKey());
			// Nothing happens when the synced value equals the stored one, so a repeated entry is
			// a no-op.
			if (!entryValue.equals(oldValue))
			{
				// A lastSyncTime of 0 means a first sync: the new value is recorded but no
				// keypoint tree resync is started.
				if (lastSyncTime != 0L)
				{
					DbTables.syncKeypointTreeForUser(currentUserId, false);
				}
				// Stored after the resync so the next identical entry is skipped.
				AppPreferences.putUserString(DbTables.getUserIdSyncTable(), entry.getKey(), entry.getValue());
			}
		}
	}

	@Override
	protected final String getApiName()
	{
		return "GetOptionalKeypointApi";
	}

	@Override
	public final void storeLocal(Object data)
	{
		UserOptionalKeypoint s = (UserOptionalKeypoint) data;
		// A null result means no current user for this phase, and the write is skipped.
		int[] uids = SensRegistry.getCurrentUserIdsWith(this, phaseId);
		if (uids != null)
		{
			DbTables.getUserSyncDataTable().edit(uids, this) //
					.putString(getCacheKey(), s.writeJson()) //
					.commit();
		}
	}

	@Override
	public final Object loadLocal()
	{
		UserOptionalKeypoint ret = null;

		int[] uids = SensRegistry.getCurrentUserIdsWith(this, phaseId);
		if (uids != null)
		{
			ret = (UserOptionalKeypoint) DbTables.getUserSyncDataTable().get(uids, this, getCacheKey(), UserOptionalKeypoint.class);
		}

		return ret;
	}

	public OptionalKeypointApi(int phaseId)
	{
		super(KeypointUrls.getOptionalKeypointsUrl(phaseId), null);
		this.phaseId = phaseId;
	}

	public OptionalKeypointApi()
	{
		super(null, null);
	}

}
