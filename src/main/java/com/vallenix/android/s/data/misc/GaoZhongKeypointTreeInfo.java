/*
 * A senior-phase textbook tree: the id the book picker matches against the current book, plus a
 * name and description.
 */
package com.vallenix.android.s.data.misc;

import com.vallenix.android.common.data.BaseData;

/**
 * A textbook tree of the senior phase.
 */
public class GaoZhongKeypointTreeInfo extends BaseData {
    private int id;
    private String name;
    private String description;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
