/*
 * An attachment that pairs a label with a content string, fixed to accessory type 181.
 */
package com.vallenix.android.gaozhong.data.question.solution;

import com.vallenix.android.gaozhong.data.question.Accessory;

public class LabelContentAccessory extends Accessory {
    private String label;
    private String content;

    public LabelContentAccessory() {
        // Stores 181 in the inherited field so code reading that field directly sees the same
        // value getType returns.
        setType(181);
    }

    /**
     * Always returns 181, whatever the inherited field holds.
     */
    @Override
    public int getType() {
        return 181;
    }

    public String getLabel() {
        return label;
    }

    public String getContent() {
        return content;
    }
}
