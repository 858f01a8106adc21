/*
 * Sends question ids, joined with commas by QuestionIdsParams, to the course's "/outrange" URL and
 * reads an integer list in reply.
 */
package unnamed;

import java.util.List;

public class ListOutRangeQuestionApi extends IntegerListRequest<QuestionIdsParams> {
    public ListOutRangeQuestionApi(int courseId, List<Integer> questionIds) {
        super(CourseExerciseUrls.getOutRangeUrl(courseId), new QuestionIdsParams(questionIds));
    }

    @Override
    protected final String getApiName() {
        return "ListOutRangeQuestionApi";
    }
}
