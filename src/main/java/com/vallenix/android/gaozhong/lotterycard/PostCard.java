package com.vallenix.android.gaozhong.lotterycard;

import com.vallenix.android.common.data.BaseData;

/**
 * A postcard of a package: its image and how many the user holds.
 */
public class PostCard extends BaseData {
    private int id;
    private String imageId;
    /**
     * How many copies the user holds. Zero means none are held yet.
     */
    private int count;

    public int getId() {
        return id;
    }

    public String getImageId() {
        return imageId;
    }

    public int getCount() {
        return count;
    }
}
