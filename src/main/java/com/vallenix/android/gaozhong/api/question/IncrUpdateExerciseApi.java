/*
 * Builds a reduced copy of the exercise as the request body and sends it to the exercise's url
 * with "/incr" added; the JSON reply is parsed into IncrUpdateResult. The original exercise, the
 * answers sent and the history flag stay on the request so callers can merge the result
 * afterwards. Subclasses must implement onExerciseSubmitted, which the 410 status reaches. The
 * phase and subject ids come from CourseCache and SubjectManager once, in the constructor, so the
 * course must be known to both when the request is built.
 */
package com.vallenix.android.gaozhong.api.question;

import com.google.gson.JsonObject;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.question.UserAnswer;

import java.util.Map;

import unnamed.BodyApi;
import unnamed.CourseCache;
import unnamed.CourseExerciseUrls;
import unnamed.JsonUtil;
import unnamed.MarkedQuestionRequest;
import unnamed.NoteApiInfo;
import unnamed.SubjectManager;
import unnamed.UserLogic;

/**
 * Sends the answers changed since the last save together with the next version; the server
 * answers with its version and, on a conflict, its own answers. A 410 means the exercise was
 * submitted meanwhile.
 */
public abstract class IncrUpdateExerciseApi extends BodyApi implements MarkedQuestionRequest, NoteApiInfo {
    private final Exercise exercise;
    protected final UserAnswer[] answers;
    private final boolean updateHistory;
    private final int courseId;
    private final int phaseId;
    private final int subjectId;

    public IncrUpdateExerciseApi(int courseId, Exercise exercise, UserAnswer[] answers, int version, boolean updateHistory) {
        // The body has to exist before the fields are set, so a static helper builds it from the
        // arguments.
        super(CourseExerciseUrls.getExerciseUrl(courseId, exercise.getId()) + "/incr", buildExercise(exercise, answers, version));
        this.exercise = exercise;
        this.answers = answers;
        this.updateHistory = updateHistory;
        this.courseId = courseId;
        // Looked up once here; the getters return these stored values.
        this.phaseId = CourseCache.getInstance().getCourse(courseId).getPhaseId();
        this.subjectId = SubjectManager.getInstance().findSubjectByCourseId(courseId).getId();
    }

    /**
     * Only the id, version, status, user and the changed answers are sent.
     */
    private static Exercise buildExercise(Exercise base, UserAnswer[] answers, int version) {
        Exercise exercise = new Exercise();
        exercise.setId(base.getId());
        exercise.setVersion(version);
        exercise.setStatus(base.getStatus());
        // The user id comes from UserLogic, not from base.
        exercise.setUserId(UserLogic.getInstance().getUserIdOrZero());
        for (UserAnswer answer : answers) {
            // Answers are keyed by their question index in the body.
            exercise.getUserAnswers().put(answer.getQuestionIndex(), answer);
        }
        return exercise;
    }

    @Override
    protected final Object parseObject(JsonObject json) {
        // Final, so every subclass gets an IncrUpdateResult.
        return JsonUtil.fromJsonElement(json, IncrUpdateResult.class);
    }

    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        // Returning true after the callback marks the status as handled; any other code goes to
        // the base handling.
        if (e.getStatusCode() == 410) {
            onExerciseSubmitted();
            return true;
        }
        return super.onHttpStatusException(e);
    }

    protected abstract void onExerciseSubmitted();

    public final UserAnswer[] getAnswers() {
        // The same array that was passed in.
        return answers;
    }

    public final Exercise getExercise() {
        return exercise;
    }

    public final boolean shouldUpdateHistory() {
        return updateHistory;
    }

    @Override
    public final int getPhaseId3() {
        return phaseId;
    }

    /**
     * The subject id, as for the other exercise requests.
     */
    @Override
    public final int getCount() {
        return subjectId;
    }

    /**
     * The course id.
     */
    @Override
    public final int getWidth() {
        return courseId;
    }

    @Override
    public final int getQuestionId() {
        // Always 0, since the request covers a whole exercise rather than one question.
        return 0;
    }

    @Override
    protected String getApiName() {
        return "IncrUpdateExerciseApi";
    }

    /**
     * The server's answer to an incremental update.
     */
    public static class IncrUpdateResult extends BaseData {
        /**
         * When set, the answers map carries the server's answers for the caller to merge.
         */
        private boolean conflicted;
        private int version;
        private Map<Integer, UserAnswer> answers;

        public boolean isConflicted() {
            return conflicted;
        }

        public int getVersion() {
            return version;
        }

        public Map<Integer, UserAnswer> getAnswers() {
            return answers;
        }
    }
}
