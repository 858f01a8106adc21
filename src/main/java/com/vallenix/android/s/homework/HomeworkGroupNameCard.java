package com.vallenix.android.s.homework;

import com.vallenix.android.common.data.BaseData;

/**
 * The name a member shows in a homework group.
 */
public class HomeworkGroupNameCard extends BaseData {
    private String name;

    public HomeworkGroupNameCard(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
