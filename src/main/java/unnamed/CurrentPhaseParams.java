/*
 * Builds a single phaseId parameter, taken from UserLogic's getPhaseId4 or from an explicit value.
 */
package unnamed;

public class CurrentPhaseParams extends BasePhaseParams
{

    public CurrentPhaseParams()
    {
        addParam("phaseId", UserLogic.getInstance().getPhaseId4());
    }

    public CurrentPhaseParams(int phaseId)
    {
        addParam("phaseId", phaseId);
    }
}
