/*
 * Holds the school id and rank list id sent when posting a school rank like.
 */
package unnamed;

public final class SchoolRankLikeParams extends BaseParams
{

    public SchoolRankLikeParams(int schoolId, String rakListId)
    {
        addParam("schoolId", schoolId);
        addParam("rankListId", rakListId);
    }
}
