/*
 * Sends an incremental update of a jam exercise's user answers and decodes the reply into
 * IncrUpdateResult. The body is a new Exercise built from the given one. Only the id, the status,
 * the given version, the current user id and the new answers keyed by question index are filled
 * in. Subclasses must supply onExpired, which handles a 410 reply.
 */
package unnamed;

import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.gaozhong.api.question.IncrUpdateExerciseApi;
import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.json.IJsonable;
import com.google.gson.JsonObject;

public abstract class UpdateJamExerciseApi extends BodyApi {
    private final Exercise exercise;
    /**
     * Holds the same array that was passed in; getUserAnswers returns it as is.
     */
    public final UserAnswer[] userAnswers;

    @Override
    protected final IJsonable parseObject(JsonObject jsonObject) {
        return (IncrUpdateExerciseApi.IncrUpdateResult) JsonUtil.fromJsonElement(jsonObject, IncrUpdateExerciseApi.IncrUpdateResult.class);
    }

    public UpdateJamExerciseApi(int jamId, Exercise exercise, UserAnswer[] userAnswers, int version) {
        // buildExercise runs before the fields are set, so it works only from its arguments.
        super(ApiUrls.getJamExerciseIncrUrl(jamId, exercise.getId()), buildExercise(exercise, userAnswers, version));
        this.exercise = exercise;
        this.userAnswers = userAnswers;
    }

    @Override
    protected final boolean onHttpStatusException(HttpStatusException httpStatusException) {
        // A 410 is routed to onExpired. Every other status is reported unhandled, so it reaches the base
        // handler.
        if (httpStatusException.getStatusCode() == 410) {
            onExpired();
            return true;
        }
        return false;
    }

    @Override
    protected final String getApiName() {
        return "UpdateJamExerciseApi";
    }

    public final UserAnswer[] getUserAnswers() {
        return userAnswers;
    }

    private static Exercise buildExercise(Exercise baseExercise, UserAnswer[] userAnswers, int version) {
        // A new Exercise is used so that only the listed fields go into the body, not the full
        // source exercise.
        Exercise exercise = new Exercise();
        exercise.setId(baseExercise.getId());
        exercise.setVersion(version);
        for (UserAnswer userAnswer : userAnswers) {
            exercise.getUserAnswers().put(userAnswer.getQuestionIndex(), userAnswer);
        }
        // The user id is read at construction, from the current login.
        exercise.setUserId(UserLogic.getInstance().getUserIdOrZero());
        exercise.setStatus(baseExercise.getStatus());
        return exercise;
    }

    // Called when the server answers 410 for the exercise
    protected abstract void onExpired();
}
