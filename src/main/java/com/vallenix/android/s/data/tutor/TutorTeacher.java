/*
 * Holds a tutor teacher's display details; the good-rate percentage is kept as a string, not a
 * number.
 */
package com.vallenix.android.s.data.tutor;

import com.vallenix.android.common.data.BaseData;

public class TutorTeacher extends BaseData {
    private String nickname;
    private String avatar;
    private String goodRatePercent;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGoodRatePercent() {
        return goodRatePercent;
    }
}
