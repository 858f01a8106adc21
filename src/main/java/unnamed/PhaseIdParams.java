/*
 * Builds request parameters holding a single phaseId value.
 */
package unnamed;

public final class PhaseIdParams extends BaseParams
{
    public PhaseIdParams(int phaseId) {
        addParam("phaseId", phaseId);
    }
}
