package com.vallenix.android.s.data.practice;

import com.vallenix.android.common.data.BaseData;

/**
 * A splash picture of a phase, as listed by ListSplashPhasesApi: its image and the time it is
 * shown in (ms).
 */
public class Splash extends BaseData {
    private String imageUrl;
    /**
     * Both times are in ms; nothing here checks that startTime comes before endTime.
     */
    private long startTime;
    private long endTime;

    public String getImageUrl() {
        return imageUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
