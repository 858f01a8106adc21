/*
 * Read-only record of the lottery card offered with a report: its kind, the prize id and image, a
 * token, an apply address, texts and an intro link.
 */
package com.vallenix.android.gaozhong.lotterycard;

import com.vallenix.android.common.data.BaseData;

/**
 * The scratch card offered with a report: type 0 no prize, 1 award, 2 coupon, 3 tutor lecture.
 */
public class LotteryCard extends BaseData {
    /**
     * Kind of card from 0 to 3 as listed above; it is kept as given, with no check of its range.
     */
    private int type;
    private int awardId;
    private String imageId;
    private String token;
    private String applyUrl;
    private String desc;
    private String tip;
    private UrlLink introLink;

    public int getType() {
        return type;
    }

    public int getAwardId() {
        return awardId;
    }

    public String getImageId() {
        return imageId;
    }

    public String getToken() {
        return token;
    }

    public String getApplyUrl() {
        return applyUrl;
    }

    public String getDesc() {
        return desc;
    }

    public String getTip() {
        return tip;
    }

    public UrlLink getIntroLink() {
        return introLink;
    }
}
