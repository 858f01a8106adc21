/*
 * Builds tutor request parameters carrying a course id and an exercise id.
 */
package unnamed;

public final class TutorCourseExerciseParams extends BaseParams {
public TutorCourseExerciseParams(int courseId,long exerciseId){
   addParam("courseId",courseId);
   addParam("exerciseId",exerciseId);
   }
}
