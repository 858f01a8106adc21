/*
 * Handles a tap on a school row's like counter by updating the like locally at once and then
 * reporting it to the server. onClick reads the Boolean tag that createItemView put on the
 * counter. When the tag is missing or false, it raises the school's LikeItem in the fragment's
 * shared likes map and redraws the counter as liked. It then sends PostSchoolRankLikeApi for the
 * current rank list and logs a click event. A tap on a counter already tagged true does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.data.frog.RankSchoolFrogData;
import com.vallenix.android.s.data.discovery.leaderboard.LikeItem;
import com.vallenix.android.s.data.discovery.leaderboard.SchoolRanks;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.HashMap;

final class LikeClickListener implements View.OnClickListener {
    final SchoolRankFragment fragment;
    final SchoolRanks.SchoolRank rank;

    LikeClickListener(SchoolRankFragment fragment, SchoolRanks.SchoolRank paramSchoolRank) {
        this.fragment = fragment;
        this.rank = paramSchoolRank;
    }

    @Override
    public final void onClick(View v) {
        Boolean localBoolean = (Boolean) v.getTag();
        TextView tv;
        int schoolId;
        LikeItem likeItem;

        // The tag holds whether the school is already liked
        if ((localBoolean == null) || (!((Boolean) localBoolean).booleanValue())) {
            schoolId = this.rank.getSchoolId();
            tv = (TextView) v;
            // The map is created under the fragment's lock, which is the same lock
            // SchoolLikesCallback holds while it adopts or merges the server map.
            synchronized (fragment.lock) {
                if (this.fragment.likes == null) {
                    this.fragment.likes = new HashMap();
                }
            }
            likeItem = this.fragment.likes.get(schoolId);
            // A school with no entry starts at count 1 and liked; an existing entry goes up by one
            // and becomes liked, so a count of 41 becomes 42.
            if (likeItem == null) {
                likeItem = new LikeItem(1, true);
            } else {
                likeItem.setCount(1 + likeItem.getCount());
                likeItem.setLiked(true);
            }

            if (tv != null) {
                tv.setText(SchoolRankFragment.formatLikeCount(likeItem.getCount()));
                ThemePlugin.getInstance()
                        .applyLeftDrawable(tv,
                                R.drawable.icon_liked);
                // Tagging the view true makes any further tap on it a no-op until createItemView
                // rebinds the row.
                tv.setTag(true);
            }

            // Storing the item is what makes a newly created entry visible to createItemView on
            // the next bind.
            this.fragment.likes.put(schoolId, likeItem);
            // The host activity is cast to FbActivity to run the request.
            new PostSchoolRankLikeApi(schoolId, this.fragment.ranks.getRankListId())
                    .call(((FbActivity) this.fragment.getActivity()));
            FrogLogger.getInstance().log(new RankSchoolFrogData(this.rank.getSchoolId(), "/click", "Discover/TopSchool", "favour"));
        }
    }
}
