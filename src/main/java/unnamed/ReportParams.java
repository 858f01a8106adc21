/*
 * Parameters in one of two forms: courseId alone, or fullStatus set to 1.
 */
package unnamed;

public final class ReportParams extends BaseParams {
    public ReportParams(int courseId) {
        addParam("courseId", courseId);
    }

    public ReportParams() {
        addParam("fullStatus", 1);
    }
}
