/*
 * Requests an exercise for one homework from getPlanetHost, with homeworkId as a parameter, and
 * parses the JSON reply into ExerciseWithStringId. Subclasses supply onHomeworkConflict, which
 * runs in place of the default error handling when the server answers 412.
 */
package unnamed;

import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.gaozhong.data.exercise.ExerciseWithStringId;
import com.vallenix.android.json.IJsonable;
import com.google.gson.JsonObject;

public abstract class CreateHomeworkExerciseApi extends BaseJsonApi {
    protected abstract void onHomeworkConflict();

    @Override
    protected final IJsonable parseObject(JsonObject json) {
        return (ExerciseWithStringId) JsonUtil.fromJsonElement(json, ExerciseWithStringId.class);
    }

    public CreateHomeworkExerciseApi(int homeworkId) {
        super(AppApiUrls.getPlanetHost(), new HomeworkIdParams(homeworkId));
    }

    @Override
    protected final boolean onHttpStatusException(HttpStatusException e) {
        // Only status 412 is intercepted, and returning true marks it as handled; every other
        // status keeps the base class's behaviour.
        if (e.getStatusCode() != 412) {
            return super.onHttpStatusException(e);
        }
        onHomeworkConflict();
        return true;
    }

    @Override
    protected final String getApiName() {
        return "CreateExerciseForHomeworkApi";
    }
}
