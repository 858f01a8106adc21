/*
 * Loads keypoint statistics for one course, sending the course id and, when set, a tree id, and
 * parses each element into a QKeypoint. The list is cached as JSON in the user sync data table
 * under getUrl(). That URL adds courseId, so each course has its own entry. Cache reads and writes
 * are skipped when no current user ids are found for the course.
 */
package unnamed;

import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.markedquestion.data.QKeypoint;
import com.google.gson.JsonObject;

import java.util.List;

public final class ListQKeypointApi extends JsonableListRequest implements UserScopedApi, CourseScopedApi, PhaseScopedApi, SubjectScopedApi, SyncedResourceApi, CacheableApi {
    private final int courseId;

    @Override
    protected final IJsonable parseItem(JsonObject jsonObject) {
        return (QKeypoint) JsonUtil.fromJsonElement(jsonObject, QKeypoint.class);
    }

    @Override
    public final void saveResult(Object responseObject) {
        saveKeypoints((List) responseObject);
    }

    @Override
    public final Object getCachedResult() {
        int[] userIds = SensRegistry.getCurrentUserIdsWith(this, this.courseId);
        // Returns null when there are no user ids for this course, so no table read happens.
        return userIds != null ? JsonUtil.fromJsonList(DbTables.getUserSyncDataTable().getString(userIds, this, getUrl()), new QKeypointListTypeToken(this)) : null;
    }

    public ListQKeypointApi(int courseId) {
        super(ApiUrls.getErrorNoteKeypointStatUrl(), new CourseTreeParams(courseId));
        this.courseId = courseId;
    }

    @Override
    public final String getUrl() {
        // The cache key includes courseId but not treeId, so different tree ids for one course
        // share one cached entry.
        return ApiUrls.getErrorNoteKeypointStatUrl() + "?courseId=" + this.courseId;
    }

    public final void saveKeypoints(List<QKeypoint> keypoints) {
        int[] userIds = SensRegistry.getCurrentUserIdsWith(this, this.courseId);
        // Nothing is written when there are no user ids or the list is null.
        if (userIds != null && keypoints != null) {
            DbTables.getUserSyncDataTable().edit(userIds, this).putString(getUrl(), JsonUtil.toJsonList(keypoints, new QKeypointListSaveTypeToken(this))).commit();
        }
    }

    // 404 and 412 count as handled
    @Override
    protected final boolean onHttpStatusException(HttpStatusException e) {
        int code = e.getStatusCode();
        // Any other status code falls back to the superclass handler.
        return (code == 404 || code == 412) ? true : super.onHttpStatusException(e);
    }

    @Override
    protected final String getApiName() {
        return "ListQKeypointApi";
    }
}
