/*
 * Sends a request with empty parameters to the collected-question detail URL for one question and
 * discards the response body. It keeps the phase, count and question id for NoteApiInfo readers.
 */
package unnamed;

public class UnCollectQuestionApi extends ModelRequest implements NoteApiInfo {
    private final int phaseId;
    private final int id;
    public final int questionId;

    @Override
    protected final Object parseResponse(HttpResponse httpResponse) {
        return null;
    }

    @Deprecated
    public UnCollectQuestionApi(int courseId, int questionId) {
        super(ApiUrls.getCollectedQuestionDetailUrl(questionId), NoOpHandler.EMPTY_PARAMS);
        // The deprecated constructor derives the phase from the cached course and takes the id
        // from the subject found for that course; both lookups run at construction.
        this.phaseId = CourseCache.getInstance().getCourse(courseId).getPhaseId();
        this.id = SubjectManager.getInstance().findSubjectByCourseId(courseId).getId();
        this.questionId = questionId;
    }

    public UnCollectQuestionApi(int phaseId, int id, int questionId) {
        super(ApiUrls.getCollectedQuestionDetailUrl(questionId), NoOpHandler.EMPTY_PARAMS);
        this.phaseId = phaseId;
        this.id = id;
        this.questionId = questionId;
    }

    @Override
    public final int getPhaseId3() {
        return this.phaseId;
    }

    @Override
    public final int getCount() {
        return this.id;
    }

    @Override
    public final int getQuestionId() {
        return this.questionId;
    }

    @Override
    protected final String getApiName() {
        return "UnCollectQuestionApi";
    }
}
