/*
 * Same shape as FromFrogData: the names go to UniFrogData and the from value is kept in this
 * object.
 */
package com.vallenix.android.s.data.frog;

import com.vallenix.android.gaozhong.data.frog.UniFrogData;

/**
 *
 * 带有 from 字段的UFrog data
 *
 */

public class UniFrogDataWithFrom extends UniFrogData {

    private String from;

    public UniFrogDataWithFrom(String from, String... names) {
        super(names);
        this.from = from;
    }
}
