package com.vallenix.android.gaozhong.data.frog;

/**
 * Event data for a pushed message, with the id it carries (message, group or school).
 */
public class PushFrogData extends UniFrogData {

    private int id;

    public PushFrogData(int id, String... names) {
        super(names);
        // One id field holds a message, group or school id alike.
        this.id = id;
    }
}
