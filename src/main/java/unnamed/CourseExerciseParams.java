/*
 * Builds request parameters carrying a course id and an exercise id.
 */
package unnamed;

public final class CourseExerciseParams extends BaseParams {
public CourseExerciseParams(int courseId,long exerciseId){
   addParam("courseId",courseId);
   addParam("exerciseId",exerciseId);
   }
}
