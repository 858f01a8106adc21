/*
 * UniFrogData that adds a from value, passed alongside the names at construction.
 */
package com.vallenix.android.s.data.frog;

import com.vallenix.android.gaozhong.data.frog.UniFrogData;

public class FromFrogData extends UniFrogData {

    private String from;       // from page

    public FromFrogData(String from, String... names) {
        super(names);
        this.from = from;
    }
}
