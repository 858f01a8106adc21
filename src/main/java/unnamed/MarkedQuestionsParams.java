/*
 * Extends the phase parameters with subjectId and fixed values: filterType 0, page 0, and pageSize
 * set to the largest int.
 */
package unnamed;

public final class MarkedQuestionsParams extends CurrentPhaseParams {
    public MarkedQuestionsParams(int phaseId, int subjectId) {
        super(phaseId);
        addParam("subjectId", subjectId);
        addParam("filterType", 0);
        addParam("page", 0);
        addParam("pageSize", Integer.MAX_VALUE);
    }
}
