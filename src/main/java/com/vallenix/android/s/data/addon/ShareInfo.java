/*
 * Carries the text, title, description, shared id and several URLs used to share content, along
 * with int constants for share kinds. Every field is read through getters, and only shareUrl can
 * be replaced after construction.
 */
package com.vallenix.android.s.data.addon;

import com.vallenix.android.common.data.BaseData;

public class ShareInfo extends BaseData {

    /**
     * Share kind codes; the values are not contiguous, so compare against these constants rather
     * than assuming a range.
     */
    public static final int USER_REPORT = 1;
    public static final int PAPER_REPORT = 2;
    public static final int QUICK_REPORT = 3;
    public static final int RANK_REPORT = 5;
    public static final int QUESTION = 10;

    private String text;
    private String title;
    private String description;
    private String sharedId;
    private String shareUrl;
    private String thumbUrl;
    private String imageUrl;
    private String jumpUrl;

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSharedId() {
        return sharedId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
