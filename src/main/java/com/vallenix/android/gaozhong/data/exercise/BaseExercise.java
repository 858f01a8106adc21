/*
 * Holds the id, owner, status and update time shared by kinds of exercise; each subclass decides
 * when all its questions count as done.
 */
package com.vallenix.android.gaozhong.data.exercise;

import com.vallenix.android.common.data.BaseData;

/**
 * Common fields of an exercise; a positive status means submitted.
 */
public abstract class BaseExercise extends BaseData {
    private long id;
    private int userId;
    private int status;
    private long updatedTime;

    /**
     * The flag decides whether questions of unknown type count toward being done.
     */
    public abstract boolean isAllQuestionsDone(boolean isCountUnknownTypes);

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * A status of 0 or below means not submitted.
     */
    public boolean isSubmitted() {
        return status > 0;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }
}
