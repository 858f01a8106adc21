/*
 * Holds the single phaseId parameter of promotion list requests.
 */
package unnamed;

public final class PromotionPhaseParams extends BaseParams
{
    public PromotionPhaseParams(int phaseId)
    {
        addParam("phaseId", phaseId);
    }
}
