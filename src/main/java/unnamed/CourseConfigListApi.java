/*
 * Requests the course config list, parses each JSON item into a CourseConfigInfo, and keeps the
 * parsed list in AppPreferences under this request's cache key. Every read and write of that
 * stored list first calls ConfigLock.lock() and goes through ConfigLock.getConfig(). A sync entry
 * only matters here when its key matches the course-configs path and its value differs from the
 * one recorded in the common sync table. Then the stored list is removed, unless the stamp is
 * zero, so getCourseConfigs returns an empty list until saveResult stores a new one.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.practice.CourseConfigInfo;
import com.vallenix.android.s.data.sync.ResourceSyncEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The course configs (which entries each course shows). They are kept until the resource sync
 * reports a new version of "/tarzan/course-configs".
 */
public class CourseConfigListApi extends JsonableListRequest implements ResourceSyncHandler, CacheableApi {
    /**
     * Used with matches(), which tests the whole key, so a key with anything before or after this
     * path is ignored.
     */
    private static final Pattern pattern = Pattern.compile("/tarzan/course-configs");

    public CourseConfigListApi() {
        super(ApiUrls.getCourseConfigsUrl(), null);
    }

    @Override
    protected final IJsonable parseItem(JsonObject json) {
        return JsonUtil.fromJsonElement(json, CourseConfigInfo.class);
    }

    /**
     * The stored configs; empty when none are stored.
     */
    public final List<CourseConfigInfo> getCourseConfigs() {
        List<CourseConfigInfo> configs = (List<CourseConfigInfo>) getCachedResult();
        // A null cached result becomes a new empty list, so callers need no null check.
        return configs == null ? new ArrayList<CourseConfigInfo>() : configs;
    }

    @Override
    public final Object getCachedResult() {
        ConfigLock.lock();
        // The anonymous TypeToken keeps the generic element type that a class literal loses to
        // erasure, so the stored JSON is read back as a list of CourseConfigInfo.
        return AppPreferences.getList(ConfigLock.getConfig(), getCacheKey(), new TypeToken<List<CourseConfigInfo>>() {
        });
    }

    @Override
    public final void saveResult(Object result) {
        ConfigLock.lock();
        // The cast checks only that result is a List; its elements are taken as CourseConfigInfo
        // without a check.
        AppPreferences.putList(ConfigLock.getConfig(), getCacheKey(), (List<CourseConfigInfo>) result,
                new TypeToken<List<CourseConfigInfo>>() {
                });
    }

    @Override
    public final Pattern getUrlPattern() {
        return pattern;
    }

    @Override
    public final void onEntrySynced(long serverStamp, int userId, ResourceSyncEntry entry) {
        // Returns early for other resources, and for a value equal to the one already recorded, so
        // a repeated sync of the same version keeps the stored configs.
        if (!pattern.matcher(entry.getKey()).matches()
                || entry.getValue().equals(AppPreferences.getString(DbTables.getCommonSyncTable(), entry.getKey()))) {
            return;
        }
        // A zero stamp only records the version; otherwise the stored configs are dropped.
        if (serverStamp != 0L) {
            ConfigLock.lock();
            AppPreferences.removeKey(ConfigLock.getConfig(), getCacheKey());
        }
        // Recording the value after any removal makes the next sync with the same value return
        // early above.
        AppPreferences.putString2(DbTables.getCommonSyncTable(), entry.getKey(), entry.getValue());
    }

    @Override
    protected String getApiName() {
        return "ListCourseConfigApi";
    }
}
