/*
 * Read-only data for one homework: its identity, title, publish time, question count and status.
 */
package com.vallenix.android.s.homework;

import com.vallenix.android.common.data.BaseData;

/**
 * A homework of a group; status below 2 means not yet done.
 */
public class HomeworkInfo extends BaseData {
    private int id;
    private String title;
    private long publishTime;
    private int questionCount;
    /**
     * Returned as a raw code; callers compare it with the threshold themselves.
     */
    private int status;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getStatus() {
        return status;
    }
}
