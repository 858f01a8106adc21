/*
 * Builds request parameters for one course: courseId is always sent, and treeId only when study
 * preferences return something other than -1.
 */
package unnamed;

public final class CourseTreeParams extends BasePhaseParams {
    public CourseTreeParams(int courseId) {
        addParam("courseId", courseId);
        StudyPrefs.getInstance();
        int treeId = StudyPrefs.getCourseTreeId(courseId);
        if (treeId != -1) {
            addParam("treeId", treeId);
        }
    }
}
