/*
 * Captures the full generic type DataWithExpiration of SchoolRanks as a Gson TypeToken, so cached
 * school ranks are read with their expiration wrapper.
 */
package unnamed;

import com.vallenix.android.common.data.DataWithExpiration;
import com.vallenix.android.s.data.discovery.leaderboard.SchoolRanks;
import com.google.gson.reflect.TypeToken;

final class SchoolRanksTypeToken extends TypeToken<DataWithExpiration<SchoolRanks>> {
    SchoolRanksTypeToken(SchoolRankFragment fragment) {
        this.fragment = fragment;
    }

    final SchoolRankFragment fragment;
}
