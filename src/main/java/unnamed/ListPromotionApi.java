/*
 * Lists promotions for a phase, decodes each JSON item into a Promotion and caches the list in
 * common preferences under the request's cache key. As a sync handler for the key /im/promotion,
 * it clears the cached list of each phase in DefaultPairHolder.defaultPair. It then refetches
 * promotions for the user's current phase through ListPromotionPhaseApi, flags the update in
 * HomeworkStore and broadcasts sync.promotions. The synced value is stored only after the refetch
 * returns.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.discovery.promotion.Promotion;
import com.vallenix.android.s.data.sync.ResourceSyncEntry;
import com.vallenix.android.s.sync.ResourceSyncException;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.regex.Pattern;

public class ListPromotionApi extends JsonableListRequest implements ResourceSyncHandler, Cacheable, CacheableApi
{

    private static final Pattern pattern;

    /**
     * Builds a request with no URL or params; onEntrySynced works through the static clearCache
     * and a separate phase request, not through this instance.
     */
    public ListPromotionApi()
    {
        super(null, null);
    }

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
        {
            return;
        }
        if (value.equals(AppPreferences.getString(DbTables.getCommonSyncTable(), entry.getKey())))
        {
            return;
        }
        try
        {
            clearCache();
            UserLogic logic = UserLogic.getInstance();
            int phaseId = logic.getPhaseId4();
            // The phase request's saveResult writes through savePromotions, into the same common
            // preferences that were just cleared.
            new ListPromotionPhaseApi(this, phaseId).callSync(null, false);
        }
        catch (Exception e)
        {
            throw new ResourceSyncException("promotion update failed", e);
        }
        // Reached only when clearing and refetching did not throw; any failure before this point
        // skips the flag, the broadcast and the stored value.
        HomeworkStore.getInstance().savePromotionUpdate(Boolean.valueOf(true));
        ResourceSyncManager.getInstance().broadcastUpdate("sync.promotions");
        AppPreferences.putString2(DbTables.getCommonSyncTable(), entry.getKey(), entry.getValue());
    }

    @Override
    protected final String getApiName()
    {
        return "ListPromotionApi";
    }

    /**
     * Builds one request per phase id in DefaultPairHolder.defaultPair and removes each request's
     * cache key, whatever the current phase is.
     */
    public static void clearCache()
    {
        for (int phaseId : DefaultPairHolder.defaultPair)
        {
            ListPromotionApi listpromotionapi = new ListPromotionApi(phaseId);
            ConfigLock.ensureInit();
            AppPreferences.removeKey(ConfigLock.getCommonPrefs(), listpromotionapi.getCacheKey());
        }

    }

    public ListPromotionApi(int phaseId)
    {
        super(ApiUrls.getPromotionsUrl(), new PromotionPhaseParams(phaseId));
    }

    @Override
    protected IJsonable parseItem(JsonObject jsonobject)
    {
        return parsePromotion(jsonobject);
    }

    /**
     * Reads the cached list for this request's key, decoded through PromotionReadTypeToken.
     */
    public List<Promotion> loadPromotions()
    {
        ConfigLock.ensureInit();
        return AppPreferences.getList(ConfigLock.getCommonPrefs(), getCacheKey(), new PromotionReadTypeToken(this));
    }

    /**
     * Static and protected, so ListPromotionPhaseApi reuses the same decoding.
     */
    protected static Promotion parsePromotion(JsonObject jsonobject)
    {
        return JsonUtil.fromJsonElement(jsonobject, Promotion.class);
    }

    @Override
    public void saveResult(Object obj)
    {
        List<Promotion> list = (List<Promotion>) obj;
        savePromotions(list);
    }

    public final void savePromotions(List<Promotion> list)
    {
        ConfigLock.ensureInit();
        AppPreferences.putList(ConfigLock.getCommonPrefs(), getCacheKey(), list, new PromotionWriteTypeToken(this));
    }

    @Override
    public Object getCachedResult()
    {
        return loadPromotions();
    }

    static
    {
        pattern = Pattern.compile("/im/promotion");
    }
}
