/*
 * Plain read-only pair of a numeric id and a name, with getters only.
 */
package com.vallenix.android.gaozhong.data.question.solution;

import com.vallenix.android.common.data.BaseData;

public class IdName extends BaseData {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
