/*
 * Pairs a like count with a liked flag, and both can be changed.
 */
package com.vallenix.android.s.data.discovery.leaderboard;

import com.vallenix.android.common.data.BaseData;

public class LikeItem extends BaseData {

    private int count;
    private boolean liked;

    public LikeItem(int count, boolean liked) {
        this.count = count;
        this.liked = liked;
    }

    public int getCount() {
        return count;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Changes only the flag and leaves count as is, so toggling a like needs a matching setCount
     * call.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
