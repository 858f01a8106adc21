/*
 * Requests share info for a lottery award or for a report, builds the matching parameters, and
 * parses the reply into ShareInfo.
 */
package unnamed;

import com.vallenix.android.s.data.addon.ShareInfo;
import com.google.gson.JsonObject;

public final class ShareInfoApi extends JsonObjectRequest
    implements Listener
{
    private ShareInfoApi(AwardParams paramAwardParams)
    {
        // Award requests go to the lottery share URL instead of a report URL.
        super(ApiUrls.getLotteryShareUrl(), paramAwardParams);
    }

    public static ShareInfoApi createWithAwardId(int paramInt1, int paramInt2)
    {
        return new ShareInfoApi(new AwardParams(paramInt1, paramInt2));
    }

    /**
     * A tree id of -1 means none, and both paths send type 3. For example, (5, 100L, 7) gives type
     * 3, id 100 and treeId 7 on the report share URL built from 5.
     */
    public static ShareInfoApi createWithLongId(int paramInt1, long paramLong, int paramInt2)
    {
        if (paramInt2 != -1)
        {
            KeypointParams localKeypointParams2 = new KeypointParams(paramLong, paramInt2);
            return new ShareInfoApi(paramInt1, localKeypointParams2);
        }
        KeypointParams localKeypointParams1 = new KeypointParams(3, paramLong);
        return new ShareInfoApi(paramInt1, localKeypointParams1);
    }

    /**
     * A tree id of -1 means none, and both paths send type 10. For example, (5, 8, -1) gives type
     * 10 and id 8, with no treeId.
     */
    public static ShareInfoApi createWithTreeId(int paramInt1, int paramInt2, int paramInt3)
    {
        if (paramInt3 != -1)
        {
            KeypointParams localKeypointParams2 = new KeypointParams(paramInt2, paramInt3);
            return new ShareInfoApi(paramInt1, localKeypointParams2);
        }
        KeypointParams localKeypointParams1 = new KeypointParams(paramInt2);
        return new ShareInfoApi(paramInt1, localKeypointParams1);
    }

    public ShareInfoApi(int paramInt, KeypointParams paramKeypointParams)
    {
        super(CourseExerciseUrls.getReportShareInfoUrl(paramInt), paramKeypointParams);
    }

    /**
     * Takes the URL as given instead of building the report share URL from an int.
     */
    public ShareInfoApi(String paramString, KeypointParams paramKeypointParams)
    {
        super(paramString, paramKeypointParams);
    }

    @Override
    protected final String getApiName()
    {
        return "GetShareInfoApi";
    }

    @Override
    protected final Object parseObject(JsonObject paramJsonObject)
    {
        return (ShareInfo)JsonUtil.fromJsonElement(paramJsonObject, ShareInfo.class);
    }
}
