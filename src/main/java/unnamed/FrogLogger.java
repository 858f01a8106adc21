/*
 * Builds frog records of the click, event and time categories and hands them to the FrogStore it
 * extends. Most methods create one record type from their arguments and pass it to add, which
 * enqueues it and calls postIfNeeded(false). logCrash and the now branch of custom call log
 * instead, and flush calls postIfNeeded(true). Timed records start with startEvent and end by URL
 * with endEvent, while performance timings live in this class's own map between logPerformance and
 * logCost.
 */
package unnamed;

import com.vallenix.android.common.data.ApiTimeFrogData;
import com.vallenix.android.common.data.CrashFrogData;
import com.vallenix.android.common.data.FrogData;
import com.vallenix.android.gaozhong.data.exercise.ExerciseTuple;
import com.vallenix.android.gaozhong.data.exercise.Sheet;
import com.vallenix.android.gaozhong.data.frog.CourseFrogData;
import com.vallenix.android.gaozhong.data.frog.PerformanceFrogData;
import com.vallenix.android.gaozhong.data.frog.PhaseFrogData;
import com.vallenix.android.gaozhong.data.frog.UniFrogData;
import com.vallenix.android.s.data.frog.BannerFrogData;
import com.vallenix.android.s.data.frog.CapacityChangeFrogData;
import com.vallenix.android.s.data.frog.CourseWithNightFrogData;
import com.vallenix.android.s.data.frog.CourseWithPhaseFrogData;
import com.vallenix.android.s.data.frog.CourseWithQuestionFrogData;
import com.vallenix.android.s.data.frog.CourseWithTextBookFrogData;
import com.vallenix.android.s.data.frog.CourseWithTreePointFrogData;
import com.vallenix.android.s.data.frog.FromFrogData;
import com.vallenix.android.s.data.frog.RecommendExerciseItemFrogData;
import com.vallenix.android.s.data.frog.RecommendExerciseTuplesFrogData;
import com.vallenix.android.s.data.frog.SubjectFrogData;
import com.vallenix.android.s.data.frog.SubjectOpenNumFrogData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's frog store: builds the click, event and time records its callers name, queues them
 * for the database and lets the post thread send them.
 */
public class FrogLogger extends FrogStore {

    /**
     * Local names for FrogData's three categories; each record built here takes one of them as its
     * first name.
     */
    private static final String CAT_CLICK = FrogData.CAT_CLICK;
    private static final String CAT_EVENT = FrogData.CAT_EVENT;
    private static final String CAT_TIME = FrogData.CAT_TIME;

    /**
     * Start times of the operations timed by logPerformance, keyed by operation name.
     */
    private final Map<String, PerformanceStart> performances = new ConcurrentHashMap<String, PerformanceStart>();

    /**
     * Creates the shared instance at most once under the FrogStore class lock, checking again
     * inside the lock in case another thread created it first; the base class's instance field is
     * cast back to this type.
     */
    public static FrogLogger getInstance() {
        if (instance == null) {
            synchronized (FrogStore.class) {
                if (instance == null) {
                    instance = new FrogLogger();
                }
            }
        }
        return (FrogLogger) instance;
    }

    /**
     * Font sizes 16, 19 and 22 of the font bar.
     */
    public static String getSizeLabel(int size) {
        // Examples: 16 gives small, 19 medium, 22 large; any size at or below 16 is small and any
        // above 19 is large.
        return size <= 16 ? "small" : (size <= 19 ? "medium" : "large");
    }

    public static String getSheetTypeName(Sheet sheet) {
        // A null sheet or a paper id of 0 gives Exercise; a nonzero paper id gives Paper/Exercise.
        return sheet != null && sheet.getPaperId() != 0 ? "Paper/Exercise" : "Exercise";
    }

    private void add(FrogData data) {
        // The record is queued first, then postIfNeeded is called with false, where flush passes
        // true.
        enqueue(data);
        postIfNeeded(false);
    }

    public void setUserId(Integer userId) {
        // The user id becomes the store's extra int, which endSession clears; logUserId does the
        // same.
        setExtraInt(userId);
    }

    public void logUserId(Integer userId) {
        setExtraInt(userId);
    }

    public void setTrialUser(boolean trial) {
        // The trial flag becomes the store's extra boolean, cleared by endSession like the user
        // id.
        setExtraBool(trial);
    }

    public void setTrialLogin(boolean trial) {
        setExtraBool(trial);
    }

    /**
     * Records after the session carry no user.
     */
    public void endSession() {
        clearExtraInt();
        clearExtraBool();
    }

    public void flush() {
        postIfNeeded(true);
    }

    public void logCrash(CrashFrogData data) {
        // Uses log rather than add's enqueue path, like the now branch of custom.
        log(data);
    }

    public void logApiTime(ApiTimeFrogData data) {
        add(data);
    }

    public void logFrogData(FrogData data) {
        add(data);
    }

    public void logFrog(FrogData data) {
        add(data);
    }

    public void logEvent(FrogData data) {
        add(data);
    }

    public void logClick(String page, String action) {
        add(new UniFrogData(CAT_CLICK, page, action));
    }

    public void logEvent(String page, String action) {
        add(new UniFrogData(CAT_EVENT, page, action));
    }

    public void logClick(int courseId, String page, String action) {
        // Same record as logCourseClick, with the course id carried in the record.
        logCourseClick(courseId, page, action);
    }

    /**
     * With now set the record is written and sent at once.
     */
    public void logClickCustom(String page, String action, boolean now) {
        custom(new UniFrogData(CAT_CLICK, page, action), now);
    }

    public void logEventCustom(String page, String action, boolean now) {
        custom(new UniFrogData(CAT_EVENT, page, action), now);
    }

    private void custom(FrogData data, boolean now) {
        // now picks log over add; false queues the record like the other click and event methods.
        if (now) {
            log(data);
        } else {
            add(data);
        }
    }

    public void logClickWithFrom(String page, String action, String from) {
        add(new FromFrogData(from, CAT_CLICK, page, action));
    }

    public void logEventWithFrom(String page, String action, String from) {
        add(new FromFrogData(from, CAT_EVENT, page, action));
    }

    /**
     * A null vendor keeps the device's own.
     */
    public void logClickWithVendor(String page, String action, String vendor) {
        FrogData data = new UniFrogData(CAT_CLICK, page, action);
        // setVendor runs only for a non-null vendor, so null leaves the vendor the record was
        // built with.
        if (vendor != null) {
            data.setVendor(vendor);
        }
        add(data);
    }

    public void logPhaseClick(String page, String action) {
        add(new PhaseFrogData(CAT_CLICK, page, action));
    }

    public void logPhaseEvent(String page, String action) {
        add(new PhaseFrogData(CAT_EVENT, page, action));
    }

    public void logCourseClick(int courseId, String page, String action) {
        add(new CourseFrogData(courseId, CAT_CLICK, page, action));
    }

    public void logCourseEvent(int courseId, String page, String action) {
        add(new CourseFrogData(courseId, CAT_EVENT, page, action));
    }

    public void logCoursePhaseClick(int courseId, String page, String action) {
        add(new CourseWithPhaseFrogData(courseId, CAT_CLICK, page, action));
    }

    public void logCoursePhaseEvent(int courseId, String page, String action) {
        add(new CourseWithPhaseFrogData(courseId, CAT_EVENT, page, action));
    }

    public void logCourseNightEvent(boolean nightMode, int courseId, String page, String action) {
        add(new CourseWithNightFrogData(nightMode, courseId, CAT_EVENT, page, action));
    }

    public void logCourseTextBookClick(int textBookId, int courseId, String page, String action) {
        add(new CourseWithTextBookFrogData(textBookId, courseId, CAT_CLICK, page, action));
    }

    public void logCourseTreePointClick(int treePointId, int courseId, String page, String action) {
        add(new CourseWithTreePointFrogData(treePointId, courseId, CAT_CLICK, page, action));
    }

    public void logCourseExerciseClick(long exerciseId, int courseId, String page, String action) {
        add(new CourseExerciseFrogData(exerciseId, courseId, CAT_CLICK, page, action));
    }

    public void logCourseExerciseEvent(long exerciseId, int courseId, String page, String action) {
        add(new CourseExerciseFrogData(exerciseId, courseId, CAT_EVENT, page, action));
    }

    public void logQuestionAnalysis(int questionId, int courseId, String page, String action) {
        add(new CourseWithQuestionFrogData(questionId, courseId, CAT_CLICK, page, action));
    }

    public void logQuestionEnter(int questionId, int courseId, String page, String action) {
        add(new CourseWithQuestionFrogData(questionId, courseId, CAT_EVENT, page, action));
    }

    public void logSubjectClick(int subjectId, String page, String action) {
        add(new SubjectFrogData(subjectId, CAT_CLICK, page, action));
    }

    public void logSubjectEvent(int subjectId, String page, String action) {
        add(new SubjectFrogData(subjectId, CAT_EVENT, page, action));
    }

    public void logSubjectOpenNumEvent(int subjectNum, String page, String action) {
        add(new SubjectOpenNumFrogData(subjectNum, CAT_EVENT, page, action));
    }

    public void logBannerClick(int bannerId) {
        // Page and action are fixed to Banner and open; logNotificationClick builds the same
        // record type with its own names.
        add(new BannerFrogData(bannerId, CAT_CLICK, "Banner", "open"));
    }

    public void logNotificationClick(int bannerId, String page, String action) {
        add(new BannerFrogData(bannerId, CAT_CLICK, page, action));
    }

    public void logNotificationEvent(int bannerId, String page, String action) {
        add(new BannerFrogData(bannerId, CAT_EVENT, page, action));
    }

    public void logCapacityChangeClick(int courseId, int change, String page, String action) {
        add(new CapacityChangeFrogData(courseId, change, CAT_CLICK, page, action));
    }

    public void logCapacityChangeEvent(int courseId, int change, String page, String action) {
        add(new CapacityChangeFrogData(courseId, change, CAT_EVENT, page, action));
    }

    public void logRecommendItemClick(int index, int courseId, ExerciseTuple tuple, String page, String action) {
        add(new RecommendExerciseItemFrogData(index, courseId, tuple, CAT_CLICK, page, action));
    }

    public void logRecommendTuplesEvent(int courseId, List<ExerciseTuple> tuples, String page, String action) {
        add(new RecommendExerciseTuplesFrogData(courseId, tuples, CAT_EVENT, page, action));
    }

    public void logLectureEvent(int lectureId, int recId, String page, String action) {
        add(new LectureFrogData(lectureId, recId, CAT_EVENT, page, action));
    }

    public void logTopicLectureEvent(int lectureId, int recId, String page, String action) {
        // Builds the same LectureFrogData as logLectureEvent.
        add(new LectureFrogData(lectureId, recId, CAT_EVENT, page, action));
    }

    public void logWebEvent(String webUrl, String action) {
        // No target for a plain web event; the download and schema clicks pass one and build
        // identical records.
        add(new WebFrogData(webUrl, null, CAT_EVENT, "Web", action));
    }

    public void logWebDownloadClick(String webUrl, String target, String action) {
        add(new WebFrogData(webUrl, target, CAT_CLICK, "Web", action));
    }

    public void logWebSchemaClick(String webUrl, String target, String action) {
        add(new WebFrogData(webUrl, target, CAT_CLICK, "Web", action));
    }

    /**
     * Starts the timed record "/time/page/action"; logTimeUrl with the same names ends and queues it.
     */
    public void logTime(String page, String action) {
        startEvent(new UniFrogData(CAT_TIME, page, action));
    }

    public void startTimer(int courseId, String page, String action) {
        // Starts a CAT_TIME record that also carries the course id.
        startEvent(new CourseFrogData(courseId, CAT_TIME, page, action));
    }

    public void logTimeUrl(String page, String action) {
        // The URL is rebuilt from the category and names, not kept from logTime, so page and
        // action must match the ones given to logTime for the timer to end.
        endEvent(FrogData.composeUrl(CAT_TIME, page, action));
    }

    public void startStayEvent(FrogData data) {
        startEvent(data);
    }

    public void endStayEvent(String url) {
        endEvent(url);
    }

    /**
     * Starts timing the operation name; logCost(name) ends it and logs the time with the detail.
     */
    public void logPerformance(String name, String detail) {
        // The concurrent map lets different threads start and end timings; put replaces an earlier
        // start under the same name, so starting twice times from the second call.
        performances.put(name, new PerformanceStart(System.currentTimeMillis(), detail));
    }

    public void logCost(String name) {
        // remove takes the start out, so a second logCost for the name, or one without
        // logPerformance, logs nothing. Example: started at 1000 ms and ended at 1250 ms gives a
        // cost of 250 with the stored detail.
        PerformanceStart start = performances.remove(name);
        if (start != null) {
            add(new PerformanceFrogData(name, System.currentTimeMillis() - start.time, start.detail));
        }
    }

    public void logActive(String activityName) {
        // The activity name goes into the from field; page and action are fixed to User and
        // active.
        add(new FromFrogData(activityName, CAT_EVENT, "User", "active"));
    }

    /**
     * Start time in milliseconds and the detail of one timed operation, held until logCost.
     */
    private static final class PerformanceStart {
        final long time;
        final String detail;

        PerformanceStart(long time, String detail) {
            this.time = time;
            this.detail = detail;
        }
    }

    private static final class CourseExerciseFrogData extends CourseFrogData {
        private long exerciseId;

        /**
         * names arrives as category, page and action, as every caller here passes them, and goes
         * to the parent constructor unchanged.
         */
        CourseExerciseFrogData(long exerciseId, int courseId, String... names) {
            super(courseId, names);
            this.exerciseId = exerciseId;
        }
    }

    /**
     * A record with a lecture id and a rec id beside the category, page and action names.
     */
    private static final class LectureFrogData extends UniFrogData {
        private int lectureId;
        private int recId;

        LectureFrogData(int lectureId, int recId, String... names) {
            super(names);
            this.lectureId = lectureId;
            this.recId = recId;
        }
    }

    /**
     * A record with the web page URL and a target, which is null for logWebEvent.
     */
    private static final class WebFrogData extends UniFrogData {
        private String webUrl;
        private String target;

        WebFrogData(String webUrl, String target, String... names) {
            super(names);
            this.webUrl = webUrl;
            this.target = target;
        }
    }
}
