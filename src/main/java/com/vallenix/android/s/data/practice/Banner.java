/*
 * Holds one banner entry for display: its text, a large cover image URL and a small image URL, a
 * web URL and a native URL, plus its ids, a category and an end time. All values are read through
 * getters only, and the class has no behaviour of its own beyond holding them.
 */
package com.vallenix.android.s.data.practice;

import com.vallenix.android.common.data.BaseData;

public class Banner extends BaseData {
    private int id;
    private int phaseId;
    private long endTime;
    private int category;
    private String content;
    private String coverImageUrl;//题目卡片的大图
    private String imageUrl;//题目卡片的小图
    private String webUrl;
    private String nativeUrl;

    public int getId() {
        return id;
    }

    public int getPhaseId() {
        return phaseId;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public int getCategory() {
        return category;
    }

}
