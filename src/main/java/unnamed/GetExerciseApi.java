/*
 * Fetches one exercise by course and exercise id from getExerciseUrl, with no extra parameters,
 * and parses the JSON object into an Exercise.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.google.gson.JsonObject;

public class GetExerciseApi extends JsonObjectRequest {
    @Override
    protected final Object parseObject(JsonObject jsonObject) {
        return (Exercise) JsonUtil.fromJsonElement(jsonObject, Exercise.class);
    }

    public GetExerciseApi(int courseId, long exerciseId) {
        super(CourseExerciseUrls.getExerciseUrl(courseId, exerciseId), null);
    }

    @Override
    protected final String getApiName() {
        return "GetExerciseApi";
    }
}
