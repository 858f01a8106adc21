/*
 * Asks the tutor recommendations URL for a phase, passing course and exercise ids as parameters.
 * It parses the JSON object reply into one Lecture and is marked Cacheable.
 */
package unnamed;

import com.vallenix.android.s.data.tutor.Lecture;
import com.google.gson.JsonObject;

public class GetTutorRecommendLectureApi extends JsonObjectRequest implements Cacheable {
public GetTutorRecommendLectureApi(int phaseId,int courseId,long exerciseId){ super(ApiUrls.getTutorRecommendationsUrl(phaseId),new TutorCourseExerciseParams(courseId,exerciseId)); }
@Override protected final Object parseObject(JsonObject json){ return JsonUtil.fromJsonElement(json,Lecture.class); }
@Override protected final String getApiName(){ return "GetTutorRecommendLectureApi"; }
}
