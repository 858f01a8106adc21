/*
 * Holds the single rankListId parameter for rank list likes queries.
 */
package unnamed;

public final class RankListParams extends BaseParams
{
    public RankListParams(String rankListId)
    {
        addParam("rankListId", rankListId);
    }
}
