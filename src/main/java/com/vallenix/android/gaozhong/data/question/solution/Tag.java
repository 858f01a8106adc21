/*
 * Plain read-only pair of a tag name and its description, with getters only.
 */
package com.vallenix.android.gaozhong.data.question.solution;

import com.vallenix.android.common.data.BaseData;

public class Tag extends BaseData {
    private String name;
    private String desc;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
