/*
 * Physical award card model that adds whether the card has been applied for and its apply link to
 * the shared card fields.
 */
package com.vallenix.android.gaozhong.lotterycard;

/**
 * 实物卡片数据模型。
 */
public class AwardCard extends BaseAwardCard {
    private boolean applied;
    private String applyUrl;

    /**
     * 是否已经申请。
     */
    public boolean isApplied() {
        return applied;
    }

    /**
     * 申请链接。
     */
    public String getApplyUrl() {
        return applyUrl;
    }
}
