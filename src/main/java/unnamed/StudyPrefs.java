/*
 * Reads and writes per-user study settings: an exercise commit counter, guide tip flags, course
 * keypoint tree ids kept in the user sync data table, and saved keypoint positions. It also keeps
 * closed notification times, soup id lists and positions, and per-phase syllabus flags. Most
 * values live in the user preference table under fixed string keys, reached either through
 * AppPreferences helpers or with the current user id.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.frog.PhaseFrogData;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习相关 AppPreferences 操作。
 */
public class StudyPrefs extends UserScopedBase {
    private static StudyPrefs instance = null;

    private StudyPrefs() {
    }

    public static StudyPrefs getInstance() {
        if (instance == null) {
            synchronized (StudyPrefs.class) {
                if (instance == null) {
                    instance = new StudyPrefs();
                }
            }
        }
        return instance;
    }

    public static int getCommitExerciseCount() {
        return AppPreferences.getInstance().getUserInt(AppPreferences.getUserPrefTable(), "commit.exercise.count", 0);
    }

    public static void incrementCommitExerciseCount() {
        // Starts from 0 when nothing is stored, so the first call stores 1.
        int c = getCommitExerciseCount();
        c = c + 1;
        AppPreferences.getInstance().putUserInt(AppPreferences.getUserPrefTable(), "commit.exercise.count", c);
    }

    public static boolean isGuideEnabled() {
        return true;
    }

    /**
     * Marks the guide tip as shown rather than removing any value.
     */
    public static void clearUserReportGuide() {
        AppPreferences.getInstance().markTipShown("guide.user.report");
    }

    public static boolean isQuickExerciseGuideShown() {
        return AppPreferences.getInstance().isTipShown("guide.quick.exercise");
    }

    public static void clearQuickExerciseGuide() {
        AppPreferences.getInstance().markTipShown("guide.quick.exercise");
    }

    // keypointTreeId

    public static int getCourseTreeId(int tiCourse) {
        // The user ids come from SensRegistry for this api and course, so the tree id is read from
        // the same rows that saveCourseTreeId writes for that course.
        GetCourseKeypointTreeApi api = new GetCourseKeypointTreeApi();
        final int[] userIds = SensRegistry.getCurrentUserIdsWith(api, tiCourse);
        return DbTables.getUserSyncDataTable().getInt(userIds, api, "course.tree.id");
    }

    public static void saveCourseTreeId(int tiCourse, int treeId) {
        saveCourseTreeId(new GetCourseKeypointTreeApi(), tiCourse, treeId);
    }

    public static void saveCourseTreeId(GetCourseKeypointTreeApi api, int tiCourse, int treeId) {
        final int[] userIds = SensRegistry.getCurrentUserIdsWith(api, tiCourse);
        DbTables.getUserSyncDataTable().edit(userIds, api).putInt("course.tree.id", treeId).commit();
    }

    public final int getKeypointIndex(int courseTreeId, int keypointId) {
        // -1 means no index has been saved for this tree and keypoint.
        return AppPreferences.getInstance().getUserPrefTable().getInt(getUserId(), keypointKey(courseTreeId, keypointId), -1);
    }

    public final void saveKeypointIndex(int courseTreeId, int keypointId, int index) {
        AppPreferences.getInstance().getUserPrefTable().edit(getUserId()).putInt(keypointKey(courseTreeId, keypointId), index).commit();
    }

    public final void removeKeypointIndex(int courseTreeId, int keypointId) {
        AppPreferences.getInstance().getUserPrefTable().edit(getUserId()).remove(keypointKey(courseTreeId, keypointId)).commit();
    }

    private static String keypointKey(int courseTreeId, int keypointId) {
        // The key joins the fixed prefix, the tree id and the keypoint id, so each keypoint of
        // each tree has its own slot.
        return AppPreferences.joinKey(AppPreferences.joinKeyInt("course.tree.keypoint.index", courseTreeId),
                String.valueOf(keypointId));
    }

    // hard notification

    public final Map<Integer, Long> getClosedNotificationIds() {
        String json = AppPreferences.getInstance().getUserPrefTable().getString(getUserId(), "hard.notification.closed.ids", null);
        // Nothing stored gives an empty map rather than null.
        if (StringUtils.isBlank(json)) {
            return new HashMap<Integer, Long>(0);
        }
        return JsonUtil.fromJsonMap(json, new TypeToken<Map<Integer, Long>>(){});
    }

    public final void saveClosedNotificationId(int id) {
        // The whole map is read, the id is set to the current time in milliseconds, and the whole
        // map is written back; closing the same id again only updates its time.
        Map<Integer, Long> closedNotificationIds = getClosedNotificationIds();
        closedNotificationIds.put(id, System.currentTimeMillis());
        String json = JsonUtil.toJsonMap(closedNotificationIds, new TypeToken<Map<Integer, Long>>(){});
        AppPreferences.getInstance().getUserPrefTable().edit(getUserId()).putString("hard.notification.closed.ids", json).commit();
    }

    // soup

    public final List<Integer> getSoupRandomIds() {
        String json = AppPreferences.getInstance().getUserPrefTable().getString(getUserId(), "soup.random.ids", null);
        // Returns null, not an empty list, when no ids are stored.
        if (StringUtils.isBlank(json)) {
            return null;
        }
        return JsonUtil.fromJsonList(json, new TypeToken<List<Integer>>(){});
    }

    public final void saveSoupRandomIds(List<Integer> list) {
        AppPreferences.getInstance().getUserPrefTable().edit(getUserId()).putString("soup.random.ids", JsonUtil.toJsonList(list, new TypeToken<List<Integer>>(){})).commit();
    }

    public final int getSoupCurrentIdIndex() {
        return AppPreferences.getInstance().getUserPrefTable().getInt(getUserId(), "soup.current.id.index", 0);
    }

    public final void saveSoupCurrentIdIndex(int index){
        AppPreferences.getInstance().getUserPrefTable().edit(getUserId()).putInt("soup.current.id.index", index).commit();
    }

    public static void clearSoupCurrentIdIndex() {
        AppPreferences.getInstance().getUserPrefTable().removeByKey("soup.current.id.index");
    }

    public final int getSoupCurrentStartDate() {
        // With no stored start date, the value of DateUtils.today() is returned but not saved.
        return AppPreferences.getInstance().getUserPrefTable().getInt(getUserId(), "soup.current.start.date", DateUtils.today());
    }

    public final void saveSoupCurrentStartDate(int date){
        AppPreferences.getInstance().getUserPrefTable().edit(getUserId()).putInt("soup.current.start.date", date).commit();
    }

    public static void clearSoupCurrentStartDate() {
        AppPreferences.getInstance().getUserPrefTable().removeByKey("soup.current.start.date");
    }

    // syllabus

    public static void setSyllabusManually(int phaseId, boolean dataLoaded) {
        // Only the first call for a phase marks the flag. That first call logs the click only when
        // dataLoaded is false, and later calls do nothing.
        if(!isSyllabusManually(phaseId)){
            AppPreferences.getInstance().markTipShown(AppPreferences.joinKey("set.syllabus.manually", String.valueOf(phaseId)));
            if(!dataLoaded){
                FrogLogger.getInstance().log(new PhaseFrogData("/click", "Course", "doneoutline"));
            }
        }
    }

    public static boolean isSyllabusManually(int phaseId) {
        // Each phase has its own flag because the phase id is part of the key.
        return AppPreferences.getInstance().isTipShown(AppPreferences.joinKey("set.syllabus.manually", String.valueOf(phaseId)));
    }
}
