/*
 * Fetches a map of homework counts and caches it as JSON in the user preferences. As a sync
 * handler for the key /im/homework, it skips entries whose value matches the stored one.
 * Otherwise, when the entry id is non-zero, it clears the cache, refetches synchronously and
 * broadcasts sync.new.homework. The value is then recorded in the user-id sync table. When the id
 * is zero, the entry only updates that stored value.
 */
package unnamed;

import com.vallenix.android.s.data.sync.ResourceSyncEntry;
import com.vallenix.android.s.sync.ResourceSyncException;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.regex.Pattern;

public class GetNewHomeworksApi extends JsonObjectRequest implements ResourceSyncHandler, Cacheable, CacheableApi
{
    private static final Pattern pattern = Pattern.compile("/im/homework");

    @Override
    public final Pattern getUrlPattern()
    {
        return pattern;
    }

    @Override
    public final void onEntrySynced(long id, int state, ResourceSyncEntry entry) throws ResourceSyncException
    {
        String key = entry.getKey();
        String value = entry.getValue();
        if (!pattern.matcher(key).matches())
            return;
        if (value.equals(AppPreferences.getUserString(DbTables.getUserIdSyncTable(), entry.getKey())))
            return;
        if (id != 0L)
        {
            try
            {
                clearCache();
                callSync(null, false);
                ResourceSyncManager.getInstance().broadcastUpdate("sync.new.homework");
            }
            catch (Exception exception)
            {
                // A failed refetch throws before the value is stored, so the same value is not
                // skipped next time.
                throw new ResourceSyncException(exception);
            }
        }
        AppPreferences.putUserString(DbTables.getUserIdSyncTable(), entry.getKey(), entry.getValue());
    }

    public GetNewHomeworksApi()
    {
        super(ApiUrls.getNewHomeworkUrl(), null);
    }

    @Override
    protected final Object parseObject(JsonObject jsonobject)
    {
        return JsonUtil.fromJsonElementMap(jsonobject, new HomeworkCountReadTypeToken(this));
    }

    @Override
    protected final String getApiName()
    {
        return "GetNewHomeworksApi";
    }

    @Override
    public final void saveResult(Object obj)
    {
        Map<Integer, Integer> map = (Map<Integer, Integer>) obj;
        ConfigLock.ensureInit();
        // Three separate TypeToken subclasses describe the same Map<Integer, Integer> type: one
        // for decoding the response, one for writing the cache and one for reading it back.
        AppPreferences.putString2(ConfigLock.getUserPrefs(), getCacheKey(), JsonUtil.toJsonMap(map, new HomeworkCountWriteTypeToken(this)));
    }

    public final void clearCache()
    {
        ConfigLock.ensureInit();
        AppPreferences.removeKey(ConfigLock.getUserPrefs(), getCacheKey());
    }

    /**
     * Sums all values of the cached map and returns 0 when there is no cache or the map is empty.
     * Example: {5: 2, 9: 3} gives 5.
     */
    public final int countUnread()
    {
        int i = 0;
        Map<Integer, Integer> map = (Map<Integer, Integer>) getCachedResult();
        if (map != null && !map.isEmpty())
        {
            for (Integer count : map.values())
            {
                i += count.intValue();
            }
        }
        return i;
    }

    @Override
    public final Object getCachedResult()
    {
        ConfigLock.ensureInit();
        return JsonUtil.fromJsonMap(AppPreferences.getString(ConfigLock.getUserPrefs(), getCacheKey()), new HomeworkCountTypeToken(this));
    }
}
