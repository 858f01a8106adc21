/*
 * Receives the server's like map for a rank list, keyed by school id, and folds it into the
 * fragment's likes under the shared lock. It then tells the fragment to refresh its list.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

import com.vallenix.android.s.data.discovery.leaderboard.LikeItem;

final class SchoolLikesCallback extends GetSchoolRankLikesApi {
    final SchoolRankFragment fragment;

    SchoolLikesCallback(SchoolRankFragment fragment, String params) {
        super(params);
        this.fragment = fragment;
    }

    @Override
    protected final void onSuccess(Object obj) {
        Map  localMap1 = (Map) obj;
        super.onSuccess(localMap1);
        synchronized (this.fragment.lock) {
            // With no local map, as right after showRanks clears it, the server map is adopted as
            // it is.
            if (this.fragment.likes == null) {
                this.fragment.likes = localMap1;
            } else {
                // Merge the server counts into the locally known likes
                for (Map.Entry entry : (Set<Map.Entry>)localMap1.entrySet())  {
                    int i = (Integer) entry.getKey();
                    LikeItem likeItemNew = (LikeItem) entry.getValue();
                    // For a school already known locally, a liked server entry replaces the local
                    // count, and an unliked one is added to it. For example, a local count of 1
                    // from a tap plus a server count of 5 gives 6. Schools not yet known are
                    // copied in.
                    if (this.fragment.likes.containsKey(i)) {
                        if (likeItemNew.isLiked()) {
                            this.fragment.likes.get(i).setCount(likeItemNew.getCount());
                        } else {
                            LikeItem likeItemOld = this.fragment.likes.get(i);
                            int oldCount = this.fragment.likes.get(i).getCount();
                            likeItemOld.setCount(oldCount + likeItemNew.getCount());
                        }
                    } else {
                        this.fragment.likes.put(i, likeItemNew);
                    }
                }
            }
        }
        // The adapter is refreshed after the lock is released, so rows rebind from the merged map.
        this.fragment.notifyAdapterChanged();
    }

}
