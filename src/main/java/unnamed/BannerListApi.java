/*
 * Requests the banner list of one phase, parses each item into a Banner, and stores results per
 * phase in config preferences through the CacheableApi hooks. As a ResourceSyncHandler it watches
 * sync entries whose key matches the banners path; when a new version arrives it drops the cached
 * lists for each phase in DefaultPairHolder.defaultPair and records the version in the common sync
 * table.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.practice.Banner;
import com.vallenix.android.s.data.sync.ResourceSyncEntry;

import java.util.List;
import java.util.regex.Pattern;

/**
 * The banners of a phase, kept per phase until the resource sync reports a new version of
 * "/ape-banner/android/banners".
 */
public class BannerListApi extends JsonableListRequest implements ResourceSyncHandler, CacheableApi {
    /**
     * Matched against the whole entry key, so only that exact path counts.
     */
    private static final Pattern pattern = Pattern.compile("/ape-banner/android/banners");

    public BannerListApi(int phaseId) {
        super(ApiUrls.getBannersUrl(), new PhaseIdParams(phaseId));
    }

    /**
     * Instance used only as a sync handler.
     */
    public BannerListApi() {
        // Null url and params: this instance never sends anything and only serves getUrlPattern
        // and onEntrySynced.
        super(null, null);
    }

    @Override
    protected final IJsonable parseItem(JsonObject json) {
        return JsonUtil.fromJsonElement(json, Banner.class);
    }

    @Override
    public final Object getCachedResult() {
        ConfigLock.lock();
        // The anonymous TypeToken keeps the generic List<Banner> type for reading the stored list
        // back.
        return AppPreferences.getList(ConfigLock.getConfig(), getCacheKey(), new TypeToken<List<Banner>>() {
        });
    }

    @Override
    public final void saveResult(Object result) {
        ConfigLock.lock();
        AppPreferences.putList(ConfigLock.getConfig(), getCacheKey(), (List<Banner>) result, new TypeToken<List<Banner>>() {
        });
    }

    @Override
    public final Pattern getUrlPattern() {
        return pattern;
    }

    @Override
    public final void onEntrySynced(long serverStamp, int userId, ResourceSyncEntry entry) {
        // Returns early for a key outside the pattern or a version equal to the one stored, so a
        // repeated sync entry changes nothing.
        if (!pattern.matcher(entry.getKey()).matches()
                || entry.getValue().equals(AppPreferences.getString(DbTables.getCommonSyncTable(), entry.getKey()))) {
            return;
        }
        // A zero stamp only records the version; otherwise every phase's banners are dropped.
        if (serverStamp != 0L) {
            for (int phaseId : DefaultPairHolder.defaultPair) {
                ConfigLock.lock();
                // Builds a request per phase only to get the same cache key that getCachedResult
                // and saveResult use.
                AppPreferences.removeKey(ConfigLock.getConfig(), new BannerListApi(phaseId).getCacheKey());
            }
        }
        // Stored after the drop, so a later sync with this same value is seen as already known.
        AppPreferences.putString2(DbTables.getCommonSyncTable(), entry.getKey(), entry.getValue());
    }

    @Override
    protected String getApiName() {
        return "ListBannerApi";
    }
}
