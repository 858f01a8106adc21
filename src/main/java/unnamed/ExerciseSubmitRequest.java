/*
 * Submits a user's answers for one exercise as a gzip request and parses the reply into an
 * ExerciseReport. The constructor copies the id, tree id and status, together with the given
 * answers and version, into a new Exercise that is used as the body. It also stores the phase,
 * book and course ids that the interface accessors return. A successful reply raises two stored
 * submission counters by one each.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.json.IJsonable;
import com.google.gson.JsonObject;

public abstract class ExerciseSubmitRequest extends GzipExerciseRequest implements MarkedQuestionRequest, NoteApiInfo {
    private final int bookId;
    private final int courseId;
    public final Exercise exercise;
    public final boolean isRetry;
    private final int phaseId;

    @Override
    protected final IJsonable parseObject(JsonObject jsonObject) {
        return (ExerciseReport) JsonUtil.fromJsonElement(jsonObject, ExerciseReport.class);
    }

    /**
     * Base success handling runs first; the counters are raised only after it, once per successful
     * reply.
     */
    @Override
    protected final void onSuccess(Object exerciseReport) {
        super.onSuccess((ExerciseReport) exerciseReport);
        StudyPrefs.incrementCommitExerciseCount();
        AppVersionPrefs.setCommitExerciseCount(AppVersionPrefs.getCommitExerciseCount() + 1);
    }

    public ExerciseSubmitRequest(int courseId, Exercise exercise, UserAnswer[] userAnswers, int version, boolean isRetry, ExerciseConflictCallback responseCallback) {
        // With courseId 3 and exercise id 42, the target is getExerciseUrl(3, 42) followed by
        // "/submit/incr?fullStatus=1".
        super(CourseExerciseUrls.getExerciseUrl(courseId, exercise.getId()) + "/submit/incr?fullStatus=1", buildExercise(exercise.getId(), exercise.getTreeId(), userAnswers, version, exercise.getStatus()), responseCallback);
        // The phase and book ids are looked up once, at construction, so they reflect what
        // CourseCache and SubjectManager hold at that moment.
        this.phaseId = CourseCache.getInstance().getCourse(courseId).getPhaseId();
        this.bookId = SubjectManager.getInstance().findSubjectByCourseId(courseId).getId();
        this.courseId = courseId;
        this.exercise = exercise;
        this.isRetry = isRetry;
    }

    @Override
    protected final String getApiName() {
        return "IncrSubmitExerciseApi";
    }

    /**
     * Answers are stored keyed by their question index, so answers at indices 0 and 2 give keys 0
     * and 2.
     */
    private static Exercise buildExercise(long exerciseId, int treeId, UserAnswer[] userAnswers, int version, int status) {
        Exercise exercise = new Exercise();
        exercise.setId(exerciseId);
        exercise.setTreeId(treeId);
        exercise.setVersion(version);
        exercise.setStatus(status);
        for (UserAnswer userAnswer : userAnswers) {
            exercise.getUserAnswers().put(userAnswer.getQuestionIndex(), userAnswer);
        }
        return exercise;
    }

    @Override
    public final int getPhaseId3() {
        return this.phaseId;
    }

    @Override
    public final int getCount() {
        return this.bookId;
    }

    @Override
    public final int getWidth() {
        return this.courseId;
    }

    @Override
    public final int getQuestionId() {
        return 0;
    }
}
