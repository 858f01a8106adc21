/*
 * Models one message in a feedback thread: its author id, text, creation time and attached files.
 */
package com.vallenix.android.s.feedback;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A message of a feedback thread, with the images attached to it.
 */
public class UserFeedbackComment extends BaseData {
    private long author_id;
    private String body;
    /**
     * Gson fills createTime from the JSON key created_at; the other fields are matched by their
     * own underscored names.
     */
    @SerializedName("created_at")
    private Date createTime;
    private Attachment[] attachments;

    public long getAuthor_id() {
        return author_id;
    }

    public String getBody() {
        return body;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Attachment[] getAttachments() {
        return attachments;
    }

    /**
     * An attachment carries only the URL of its content.
     */
    public static class Attachment extends BaseData {
        private String content_url;

        public String getContent_url() {
            return content_url;
        }
    }
}
