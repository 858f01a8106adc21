package com.vallenix.android.gaozhong.lotterycard;

import com.vallenix.android.common.data.BaseData;

/**
 * Fields shared by the prize cards of a lottery result: id, name, image and expiry time (ms,
 * -1 for none).
 */
public class BaseAwardCard extends BaseData {
    private int id;
    private String name;
    private String imageId;
    /**
     * Milliseconds, or -1 for no expiry, so test for -1 before comparing it with the clock.
     */
    private long expireTime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageId() {
        return imageId;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
