package com.vallenix.android.gaozhong.data.question;

import com.vallenix.android.common.data.BaseData;

/**
 * A name with its description, e.g. a word and its translation.
 */
public class NameDesc extends BaseData {
    private String name;
    private String desc;

    /**
     * Both fields are set only here, and no setters exist.
     */
    public NameDesc(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
