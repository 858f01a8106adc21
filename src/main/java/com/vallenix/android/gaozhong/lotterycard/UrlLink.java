/*
 * Pairs a display text with a URL, both exposed through getters only.
 */
package com.vallenix.android.gaozhong.lotterycard;

import com.vallenix.android.common.data.BaseData;

public class UrlLink extends BaseData {
    private String text;

    private String url;

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
