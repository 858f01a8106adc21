package com.vallenix.android.gaozhong.data.frog;

import com.vallenix.android.common.data.FrogData;

/**
 * Time an operation took, url "/time/Performance/<name>", with what it ran on.
 */
public class PerformanceFrogData extends UniFrogData {

    private String detail;

    public PerformanceFrogData(String name, long duration, String detail) {
        super(FrogData.CAT_TIME, "Performance", name);
        // The duration is stored as passed in, and the name becomes the last part of the url.
        setDuration(duration);
        this.detail = detail;
    }
}
