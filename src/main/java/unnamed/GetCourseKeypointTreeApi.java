/*
 * Loads one course's keypoint tree, caches it per user in the user sync data table, and handles
 * sync entries reporting that a course tree changed. The request params are built from the tree id
 * saved by the previous parse and from whether the course is smart. Parsing saves the new tree id
 * and, for a smart course, flags every keypoint in the tree as smart. The no-argument constructor
 * sets course id 0 and no URL, which is enough for getUrlPattern and onEntrySynced, since both
 * take the course id from the sync key instead.
 */
package unnamed;

import com.vallenix.android.common.network.http.ILoadingDialog;
import com.vallenix.android.s.data.keypoint.Keypoint;
import com.vallenix.android.s.data.practice.CourseConfigInfo;
import com.vallenix.android.s.data.practice.CourseConfigInfo.TypeName;
import com.vallenix.android.s.data.practice.KeypointTree;
import com.vallenix.android.s.data.sync.ResourceSyncEntry;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetCourseKeypointTreeApi extends JsonObjectRequest implements CacheSyncMarkerV, CacheSyncMarkerW, CacheSyncMarkerX, CacheSyncMarkerY, ResourceSyncHandler, CacheSyncMarkerC, CacheableApi {

    /**
     * Used with matches(), so the whole key must fit, e.g. /profile/keypoint-trees/courses/12
     * captures 12; \d* also allows an empty id, which onEntrySynced skips through its blank check.
     */
    private static final Pattern urlPattern = Pattern.compile("/profile/keypoint-trees/courses/(\\d*)");

    private final int courseId;

    public GetCourseKeypointTreeApi(int courseId) {
        // isSmartCourse has to be static because it runs inside the super call, before any field
        // is set.
        super(KeypointUrls.getKeypointTreeUrl(courseId), new CategoryTreeParams(StudyPrefs.getInstance().getCourseTreeId(courseId), isSmartCourse(courseId)));
        this.courseId = courseId;
    }

    // A course is smart if any of its configs lists the smart type.
    private static boolean isSmartCourse(int courseId) {
        for (CourseConfigInfo courseConfig : (List<CourseConfigInfo>) (List) new CourseConfigListApi().getCourseConfigs()) {
            if (courseConfig.getCourseId() == courseId) {
                for (CourseConfigInfo.TypeName tn : courseConfig.getTypeNamePairList()) {
                    if (tn.getType().equals(CourseConfigInfo.TypeName.TYPE_SMART)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected final Object parseObject(JsonObject json) {
        KeypointTree tree = (KeypointTree) JsonUtil.fromJsonElement(json, KeypointTree.class);
        // The tree id saved here is what the next constructor for this course puts into its
        // params.
        StudyPrefs.getInstance().saveCourseTreeId(this, this.courseId, tree.getId());
        // Smartness is looked up again from the current config list instead of being kept from
        // construction.
        if (isSmartCourse(this.courseId)) {
            for (Keypoint keypoint : tree.getKeypoints()) {
                setSmartRecursive(keypoint, true);
            }
        }
        return tree;
    }

    /**
     * Sets the flag on this keypoint, then depth-first on every descendant; a null children list
     * ends that branch.
     */
    private void setSmartRecursive(Keypoint keypoint, boolean smart) {
        keypoint.setSmart(smart);
        if (keypoint.getChildren() != null) {
            for (Keypoint child : keypoint.getChildren()) {
                setSmartRecursive(child, smart);
            }
        }
    }

    @Override
    public final void saveResult(Object data) {
        KeypointTree tree = (KeypointTree) data;
        // Cache rows are keyed by the current user ids for this course; when there are none
        // (null), nothing is saved, just as getCachedTree then returns null.
        int[] uids = SensRegistry.getCurrentUserIdsWith(this, this.courseId);
        if (uids != null) {
            // The key is the tree URL, the same string getCacheKey returns, and the value is the
            // tree written as JSON.
            DbTables.getUserSyncDataTable().edit(uids, this).putString(KeypointUrls.getKeypointTreeUrl(this.courseId), tree.writeJson()).commit();
        }
    }

    @Override
    public Object getCachedResult() {
        return getCachedTree();
    }

    @Override
    protected final Class<? extends ILoadingDialog> getLoadingDialogClass() {
        return PlainActivityFragment.class;
    }

    public KeypointTree getCachedTree() {
        int[] uids = SensRegistry.getCurrentUserIdsWith(this, this.courseId);
        if (uids != null) {
            return (KeypointTree) DbTables.getUserSyncDataTable().getJson(uids, this, KeypointUrls.getKeypointTreeUrl(this.courseId), KeypointTree.class);
        }
        return null;
    }

    /**
     * Clearing is delegated to DbTables.updateKeypointProgress for the given app id and this
     * course; onEntrySynced calls it when a tree changed on the server.
     */
    public final void clearCache(int appId) {
        DbTables.updateKeypointProgress(appId, this.courseId);
    }

    @Override
    protected final String getApiName() {
        return "GetCourseKeypointTreeApi";
    }

    @Override
    public final String getCacheKey() {
        return KeypointUrls.getKeypointTreeUrl(this.courseId);
    }

    public GetCourseKeypointTreeApi() {
        super(null, null);
        this.courseId = 0;
    }

    @Override
    public final Pattern getUrlPattern() {
        return urlPattern;
    }

    @Override
    public final void onEntrySynced(long serverStamp, int appId, ResourceSyncEntry entry) {
        String key = entry.getKey();
        String value = entry.getValue();
        // Only keys that fully match the tree pattern with a non-empty id are acted on, and only
        // when the value differs from the one last stored in the user-id sync table.
        Matcher matcher = urlPattern.matcher(key);
        if (matcher.matches()) {
            String courseIdStr = matcher.group(1);
            if (!StringUtils.isBlank(courseIdStr)) {
                int courseId = Integer.parseInt(courseIdStr);
                // Example: key /profile/keypoint-trees/courses/12 with a new value clears course
                // 12's cache when the stamp is non-zero, then records the value so a repeat of it
                // is ignored.
                if (!value.equals(AppPreferences.getString(DbTables.getUserIdSyncTable(), entry.getKey()))) {
                    // A zero server stamp records the new value without clearing the cache.
                    if (serverStamp != 0) {
                        new GetCourseKeypointTreeApi(courseId).clearCache(appId);
                    }
                    AppPreferences.putString2(DbTables.getUserIdSyncTable(), entry.getKey(), entry.getValue());
                }
            }
        }
    }
}
