package unnamed;

import com.google.gson.JsonObject;
import com.vallenix.android.s.data.practice.UserReportMeta;

/**
 * The meta data of a user's report on a course, fetched to refresh a stored report.
 */
public class UserReportMetaApi extends JsonObjectRequest {
    public UserReportMetaApi(int courseId, int userId) {
        // The school base url plus /users/{userId}/reports/meta; user 7 gives
        // .../users/7/reports/meta.
        super(KeypointUrls.getSchoolBaseUrl(courseId) + "/users/" + userId + "/reports/meta", null);
    }

    @Override
    protected final Object parseObject(JsonObject json) {
        return JsonUtil.fromJsonElement(json, UserReportMeta.class);
    }

    @Override
    protected final String getApiName() {
        return "GetUserReportMetaApi";
    }
}
