/*
 * Creates an exercise for a jam. It sends to the jam's exercises URL with the shared empty params
 * object and decodes the JSON reply into an Exercise through the common JSON helper.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.json.IJsonable;
import com.google.gson.JsonObject;

public class CreateJamExerciseApi extends BaseJsonApi {
    @Override
    protected final IJsonable parseObject(JsonObject jsonObject) {
        return (Exercise) JsonUtil.fromJsonElement(jsonObject, Exercise.class);
    }

    public CreateJamExerciseApi(int jamId) {
        super(ApiUrls.getJamExercisesUrl(jamId), NoOpHandler.EMPTY_PARAMS);
    }

    @Override
    protected final String getApiName() {
        return "CreateJamExerciseApi";
    }
}
