/*
 * Requests a list of integer question ids from the course's "/giants" URL, with keypointId as a
 * parameter.
 */
package unnamed;

public final class ListGiantQuestionIdsApi extends IntegerListRequest<KeypointIdParams> {
    public ListGiantQuestionIdsApi(int courseId, int keypointId) {
        super(CourseExerciseUrls.getGiantsUrl(courseId), new KeypointIdParams(keypointId));
    }

    @Override
    protected final String getApiName() {
        return "ListGiantQuestionIdsApi";
    }
}
