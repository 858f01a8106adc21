package com.vallenix.android.gaozhong.data.question;

import com.vallenix.android.common.data.BaseData;

/**
 * Extra content of a question or material; the "type" field names the kind (101 options, 102 rich
 * options, 151 translation, 181 label and content, 185 audio) and picks the subclass when parsed.
 */
public class Accessory extends BaseData {
    /**
     * Unlike the answer classes, no accessory subclass sets this in a constructor, so it comes
     * only from parsed data or setType.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
