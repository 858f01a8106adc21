package com.vallenix.android.s.data.misc;

import com.vallenix.android.common.data.BaseData;

/**
 * A message opened by id alone, e.g. from a push.
 */
public class CommonMessage extends BaseData {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    /**
     * Settable so a message can be built from an id alone, with no title.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }
}
