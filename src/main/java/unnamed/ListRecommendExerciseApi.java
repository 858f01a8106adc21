/*
 * Lists recommended exercises for a course and exercise id, turning each JSON object item of the
 * list reply into an ExerciseTuple; the request is marked Cacheable.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.exercise.ExerciseTuple;
import com.vallenix.android.json.IJsonable;
import com.google.gson.JsonObject;

public class ListRecommendExerciseApi extends JsonableListRequest implements Cacheable {
public ListRecommendExerciseApi(int courseId,long exerciseId){ super(ApiUrls.getRecommendedExercisesUrl(),new CourseExerciseParams(courseId,exerciseId)); }
@Override protected final String getApiName(){ return "ListRecommendExerciseApi"; }
@Override protected final IJsonable parseItem(JsonObject json){ return JsonUtil.fromJsonElement(json,ExerciseTuple.class); }
}
