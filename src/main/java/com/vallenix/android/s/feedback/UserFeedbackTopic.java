/*
 * Describes one feedback thread: its id, who raised it, its text and when it last changed.
 */
package com.vallenix.android.s.feedback;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A feedback thread as the help desk lists it.
 */
public class UserFeedbackTopic extends BaseData {
    private long id;
    private long requester_id;
    private String description;
    /**
     * Gson fills updateTime from the JSON key updated_at.
     */
    @SerializedName("updated_at")
    private Date updateTime;

    public long getId() {
        return id;
    }

    public long getRequester_id() {
        return requester_id;
    }

    public String getDescription() {
        return description;
    }

    public Date getUpdateTime() {
        return updateTime;
    }
}
