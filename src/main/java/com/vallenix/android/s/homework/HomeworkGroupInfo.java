/*
 * Holds a homework group's details as read-only data, including a nested owner and a deleted flag.
 */
package com.vallenix.android.s.homework;

import com.vallenix.android.common.data.BaseData;

/**
 * A homework group: its name, description, teacher and whether it was deleted.
 */
public class HomeworkGroupInfo extends BaseData {
    private int id;
    private String name;
    private String desc;
    private Owner owner;
    /**
     * Last update time as a raw long value.
     */
    private long updatedTime;
    /**
     * A deleted group is still a full object, so callers must check this flag.
     */
    private boolean deleted;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public Owner getOwner() {
        return owner;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * The owner exposes only a nickname.
     */
    public static class Owner extends BaseData {
        private String nickName;

        public String getNickName() {
            return nickName;
        }
    }
}
