/*
 * Requests the likes for one rank list, identified by rankListId. The JSON object is decoded into
 * a map from integer keys to LikeItem through SchoolRankLikesTypeToken.
 */
package unnamed;

import com.google.gson.JsonObject;

public class GetSchoolRankLikesApi extends JsonObjectRequest
{
    @Override
    protected final Object parseObject(JsonObject object) {
        return JsonUtil.fromJsonElementMap(object, new SchoolRankLikesTypeToken(this));
    }

    public GetSchoolRankLikesApi(String rankListId)
    {
        super(AppApiUrls.getGandalfCommentStudentsUrl(), new RankListParams(rankListId));
    }

    @Override
    protected final String getApiName(){
        return "GetSchoolRankLikesApi";
    }
}
