/*
 * Captures the full generic type DataWithExpiration of TalentRanks as a Gson TypeToken, so cached
 * student ranks are read with their expiration wrapper.
 */
package unnamed;

import com.vallenix.android.common.data.DataWithExpiration;
import com.vallenix.android.s.data.discovery.leaderboard.TalentRanks;
import com.google.gson.reflect.TypeToken;

final class TalentRanksTypeToken extends TypeToken<DataWithExpiration<TalentRanks>> {
    TalentRanksTypeToken(TalentRankFragment fragment) {
        this.fragment = fragment;
    }

    final TalentRankFragment fragment;
}
