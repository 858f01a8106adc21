/*
 * Base request for rankings by phase. It decodes the response into a BaseRanks subclass chosen by
 * the caller and caches the result per current user in the user sync data table, wrapped in a
 * DataWithExpiration. getCachedResult returns a ranking only when ignoreCache is off, current user
 * ids exist, the data decodes to BaseRanks, its status is not 1 and it is still within its own
 * cacheTime.
 */
package unnamed;

import com.vallenix.android.common.data.DataWithExpiration;
import com.vallenix.android.s.data.discovery.leaderboard.BaseRanks;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

public abstract class RanksApi extends JsonObjectRequest implements CacheSyncMarkerZ, CacheableApi
{
    private Class<? extends BaseRanks> ranksClass;
    /**
     * Describes the cached, expiration-wrapped form; the same token is used to write and read the
     * cache.
     */
    private TypeToken typeToken;

    /**
     * When set, getCachedResult returns null without reading the table.
     */
    private boolean ignoreCache = false;

    public RanksApi(String url, int phaseId, Class<? extends BaseRanks> typeClazz, TypeToken typeToken)
    {
        super(url, new PhaseIdParams(phaseId));
        this.ranksClass = typeClazz;
        this.typeToken = typeToken;
    }

    @Override
    protected final Object parseObject(JsonObject jsonObj)
    {
        return JsonUtil.fromJsonElement(jsonObj, ranksClass);
    }

    @Override
    protected final String getApiName()
    {
        return "GetRanksApi";
    }

    public final void setIgnoreCache(boolean ignoreCache)
    {
        this.ignoreCache = ignoreCache;
    }

    @Override
    public final void saveResult(Object obj)
    {
        BaseRanks r = (BaseRanks)obj;
        int[] userIds = SensRegistry.getCurrentUserIds(this);
        // With no current user ids the result is not cached, and nothing is reported to the
        // caller.
        if (userIds == null)
            return;
        String s = JsonUtil.toJsonWithExpiration(new DataWithExpiration(r), typeToken);
        DbTables.getUserSyncDataTable().edit(userIds, this).putString(getCacheKey(), s).commit();
    }

    @Override
    public final Object getCachedResult()
    {
        if (ignoreCache)
            return null;
        int[] userIds = SensRegistry.getCurrentUserIds(this);
        if (userIds == null)
            return null;
        String json = DbTables.getUserSyncDataTable().getString(userIds, this, getCacheKey());
        // The first read passes -1L as the limit; the decoded ranking then supplies its own
        // cacheTime for the second read.
        Object data = CacheUtils.getCachedData(json, -1L, typeToken);
        if (data instanceof BaseRanks)
        {
            BaseRanks ranks = (BaseRanks) data;
            if (ranks.getStatus() == 1)
                return null;
            else
            {
                long expiration = ranks.getCacheTime();
                // A negative cacheTime, or a second read that returns null with that limit, yields
                // null; otherwise the object from the first read is returned.
                if (expiration < 0L || CacheUtils.getCachedData(json, expiration, typeToken) == null)
                    return null;
                else
                    return ranks;
            }
        }
        else
            return null;
    }
}
