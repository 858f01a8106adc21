package com.vallenix.android.s.data.question;

import com.vallenix.android.common.data.BaseData;

/**
 * Reference to a stored text; 0 means none.
 */
public class TextMeta extends BaseData {
    private long textId;

    public long getTextId() {
        return textId;
    }

    public void reset() {
        // Since 0 means none, this detaches the text.
        textId = 0;
    }
}
