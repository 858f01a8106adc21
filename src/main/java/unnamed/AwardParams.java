/*
 * Builds request parameters holding a type and an award id.
 */
package unnamed;

public final class AwardParams extends KeypointParams
{
    AwardParams(int paramInt1, int paramInt2)
    {
        super('\0');
        addParam("type", paramInt1);
        addParam("awardId", paramInt2);
    }
}
