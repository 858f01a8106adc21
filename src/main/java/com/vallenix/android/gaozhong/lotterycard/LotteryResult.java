/*
 * Holds the prizes returned by a lottery draw: postcard packages, coupon cards and award cards,
 * each kept as an array and exposed only through a getter.
 */
package com.vallenix.android.gaozhong.lotterycard;

import com.vallenix.android.common.data.BaseData;

public class LotteryResult extends BaseData {
    private PostCardPackage[] postCardPackages;

    // 优惠券
    private CouponCard[] couponCards;

    private AwardCard[] awardCards;

    public AwardCard[] getAwardCards() {
        return awardCards;
    }

    public CouponCard[] getCouponCards() {
        return couponCards;
    }

    public PostCardPackage[] getPostCardPackages() {
        return postCardPackages;
    }
}
