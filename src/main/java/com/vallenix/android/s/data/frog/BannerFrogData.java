/*
 * Frog data that passes its names to UniFrogData and also records the id of a banner.
 */
package com.vallenix.android.s.data.frog;

import com.vallenix.android.gaozhong.data.frog.UniFrogData;

public class BannerFrogData extends UniFrogData {

    private int bannerId;

    public BannerFrogData(int bannerId, String... names) {
        super(names);
        this.bannerId = bannerId;
    }
}
