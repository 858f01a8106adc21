package com.vallenix.android.s.data.misc;

import com.vallenix.android.common.data.BaseData;

/**
 * A message in the user's list; status 1 unread, 0 read. A url, when set, is opened instead of the
 * detail page.
 */
public class UserMessage extends BaseData {
    private int id;
    private String title;
    private long timestamp;
    private int status;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only 1 (unread) and 0 (read) carry meaning; any other value is stored unchecked.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * When this is non-null, it is opened instead of the MessageDetail page. There is no setter,
     * so it only comes with the message.
     */
    public String getUrl() {
        return url;
    }
}
