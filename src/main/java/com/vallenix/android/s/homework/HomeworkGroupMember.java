/*
 * Holds one homework-group member (member id, avatar id and name card), read only through getters,
 * with no setters in this class.
 */
package com.vallenix.android.s.homework;

import com.vallenix.android.common.data.BaseData;

public class HomeworkGroupMember extends BaseData {
    private String avatarId;
    private HomeworkGroupNameCard nameCard;
    private int memberId;

    public int getMemberId() {
        return this.memberId;
    }

    public String getAvatarId() {
        return this.avatarId;
    }

    public HomeworkGroupNameCard getNameCard() {
        return this.nameCard;
    }
}
