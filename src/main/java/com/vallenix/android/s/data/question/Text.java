package com.vallenix.android.s.data.question;

import com.vallenix.android.common.data.BaseData;

/**
 * A text the user wrote, e.g. a composition; its id is 0 until the server has created it.
 */
public class Text extends BaseData {
    private long textId;
    private String content;

    public long getTextId() {
        return textId;
    }

    /**
     * Setting a nonzero id ends the init status; setting 0 returns the text to it.
     */
    public void setTextId(long textId) {
        this.textId = textId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Not yet created on the server.
     */
    public boolean isInitStatus() {
        // 0 marks a text the server has not created, so a real server id is never expected to be
        // 0.
        return textId == 0;
    }
}
