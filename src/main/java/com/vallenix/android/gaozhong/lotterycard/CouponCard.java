/*
 * Coupon card model that adds a used flag to the shared card fields.
 */
package com.vallenix.android.gaozhong.lotterycard;

/**
 * 优惠券卡片数据模型
 */
public class CouponCard extends BaseAwardCard {
    private boolean used;

    /**
     * 是否已经使用了
     */
    public boolean isUsed() {
        return used;
    }
}
