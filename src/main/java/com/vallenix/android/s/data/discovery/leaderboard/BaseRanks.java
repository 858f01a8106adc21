/*
 * Common base for leaderboard data, extended by SchoolRanks and TalentRanks. It holds the board
 * name, its index, counts, timing values, list and image ids, and a computation status, all
 * exposed only through getters.
 */
package com.vallenix.android.s.data.discovery.leaderboard;

import com.vallenix.android.common.data.BaseData;

public abstract class BaseRanks extends BaseData {

    /**
     * Status codes compared against getStatus(): 1 while the board is still being computed, 0 for
     * a normal board, -1 for an abnormal one.
     */
    public static final int STATUS_COMPUTING = 1;
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_ABNORMAL = -1;

    private String name;
    private int rankIndex;
    private int answerCount;
    private String rankInfo;
    private long updateTime;
    private long cacheTime;
    private long rankTime;
    private String rankListId;
    private String imageId;

    // 排行榜状态
    // 计算结束：0
    private int status;

    public String getName() {
        return name;
    }

    public int getRankIndex() {
        return rankIndex;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public String getRankInfo() {
        return rankInfo;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public long getRankTime() {
        return rankTime;
    }

    public String getRankListId() {
        return rankListId;
    }

    public String getImageId() {
        return imageId;
    }

    public int getStatus() {
        return status;
    }

}
