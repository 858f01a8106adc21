/*
 * Holds one member's submission: user id, nickname, accomplish time and avatar id. The class has
 * only getters, no setters or constructor.
 */
package com.vallenix.android.s.homework;

import com.vallenix.android.common.data.BaseData;

public class HomeworkSubmitInfo extends BaseData {
    private int userId;
    private String nickname;
    private long accomplishTime;
    private String avatarId;

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public long getAccomplishTime() {
        return accomplishTime;
    }

    public String getAvatarId() {
        return avatarId;
    }
}
