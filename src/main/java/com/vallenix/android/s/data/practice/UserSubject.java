/*
 * Records the user's on or off status for one subject and its sprint setting, along with the
 * subject id and the time of the last change. equals compares id, status and sprint but ignores
 * updatedTime. So two records for the same subject in the same state are equal even if they were
 * changed at different times.
 */
package com.vallenix.android.s.data.practice;

import com.vallenix.android.common.data.BaseData;

public class UserSubject extends BaseData {
    public static int STATUS_OFF = 0;
    public static int STATUS_ON = 1;
    public static int SPRINT_INVALID = -1;
    public static int SPRINT_OFF = 0;
    public static int SPRINT_ON = 1;

    private int id;
    private long updatedTime; // 最后修改时间，ms
    private int status; // 0: 未开启，1: 开启
    private int sprint; // -1: 没有冲刺功能，0: 未开启，1: 开启

    public UserSubject(int id, long updatedTime, int status, int sprint) {
        this.id = id;
        this.updatedTime = updatedTime;
        this.status = status;
        this.sprint = sprint;
    }

    public int getId() {
        return id;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSprint() {
        return sprint;
    }

    public void setSprint(int sprint) {
        this.sprint = sprint;
    }

    @Override
    public boolean equals(Object another) {
        // Returns false for null, because instanceof is false for null, and for any object that is
        // not a UserSubject.
        if (another instanceof UserSubject) {
            return (this.getId() == ((UserSubject) another).getId())
                    && (this.getStatus() == ((UserSubject) another).getStatus())
                    && (this.getSprint() == ((UserSubject) another).getSprint());
        }
        return false;
    }

}
