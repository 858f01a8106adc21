/*
 * Same shape as FromFrogData: UniFrogData plus a from string set at construction.
 */
package com.vallenix.android.s.data.frog;

import com.vallenix.android.gaozhong.data.frog.UniFrogData;

public class PromotionFrogData extends UniFrogData {

    private String from;   // 从哪个页面产生

    public PromotionFrogData(String from, String... names) {
        super(names);
        this.from = from;
    }
}
