/*
 * Gson type token for Map<Integer, LikeItem>, used to decode rank list likes keyed by integer.
 */
package unnamed;

import com.vallenix.android.s.data.discovery.leaderboard.LikeItem;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class SchoolRankLikesTypeToken extends TypeToken<Map<Integer, LikeItem>>
{
    SchoolRankLikesTypeToken(GetSchoolRankLikesApi getschoolranklikesapi)
    {
    }
}
