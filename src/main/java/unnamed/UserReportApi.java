package unnamed;

import com.google.gson.JsonObject;
import com.vallenix.android.s.data.practice.UserReport;

/**
 * A user's report on a course. The last report is kept in the user's preferences and served
 * until a new one is saved.
 */
public class UserReportApi extends JsonObjectRequest implements CacheableApi {
    public UserReportApi(int courseId, int userId) {
        super(KeypointUrls.getKeypointReportUrl(courseId, userId), null);
    }

    @Override
    protected final Object parseObject(JsonObject json) {
        return JsonUtil.fromJsonElement(json, UserReport.class);
    }

    public UserReport loadReport() {
        ConfigLock.ensureInit();
        // Stored under this request's cache key, so load and save must be built with the same
        // course and user.
        return AppPreferences.getJsonable(ConfigLock.getUserPrefs(), getCacheKey(), UserReport.class);
    }

    public final void saveReport(UserReport report) {
        ConfigLock.ensureInit();
        AppPreferences.putJsonable(ConfigLock.getUserPrefs(), getCacheKey(), report);
    }

    @Override
    public Object getCachedResult() {
        // Served from the stored report rather than the network.
        return loadReport();
    }

    @Override
    public final void saveResult(Object result) {
        // The result must be a UserReport, or the cast throws.
        saveReport((UserReport) result);
    }

    @Override
    protected final String getApiName() {
        return "GetUserReportApi";
    }
}
