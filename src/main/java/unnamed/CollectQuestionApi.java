/*
 * Describes a request to the collected-question URL for one question. It sends empty params and
 * yields no parsed result, since parseResponse returns null. One constructor takes the owner and
 * source ids directly; the deprecated one derives them from a course id.
 */
package unnamed;

public class CollectQuestionApi extends UserSubjectApi implements NoteApiInfo {
    private final int ownerId;
    private final int sourceId;
    public final int questionId;

    protected final Object parseResponse(HttpResponse httpResponse) {
        return null;
    }

    @Deprecated
    public CollectQuestionApi(int courseId, int questionId) {
        super(ApiUrls.getCollectedQuestionUrl(questionId), NoOpHandler.EMPTY_PARAMS);
        // The course must be known to both CourseCache and SubjectManager, because the phase and
        // subject ids are read straight off their lookup results.
        ownerId = CourseCache.getInstance().getCourse(courseId).getPhaseId();
        SubjectManager.getInstance();
        sourceId =  SubjectManager.findSubjectByCourseId(courseId).getId();
        this.questionId = questionId;
    }

    public CollectQuestionApi(int ownerId, int sourceId, int questionId) {
        super(ApiUrls.getCollectedQuestionUrl(questionId), NoOpHandler.EMPTY_PARAMS);
        this.ownerId = ownerId;
        this.sourceId = sourceId;
        this.questionId = questionId;
    }

    @Override
    public final int getPhaseId3() {
        return ownerId;
    }

    @Override
    public final int getCount() {
        return sourceId;
    }

    @Override
    public final int getQuestionId() {
        return questionId;
    }

    protected final String getApiName() {
        return "CollectQuestionApi";
    }
}
