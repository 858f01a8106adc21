/*
 * Posts a like for a school on a rank list to that school's likes URL, sending the school id and
 * the rank list id.
 */
package unnamed;

public final class PostSchoolRankLikeApi extends BaseApi
{

    public PostSchoolRankLikeApi(int schoolId, String rankListId)
    {
        super(AppApiUrls.getSchoolLikesUrl(schoolId), new SchoolRankLikeParams(schoolId, rankListId));
    }

    @Override
    protected final String getApiName()
    {
        return "PostSchoolRankLikeApi";
    }

    @Override
    protected final Object parseResponse(HttpResponse response)
    {
        return null;
    }
}
