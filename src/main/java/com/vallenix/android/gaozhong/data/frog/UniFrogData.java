package com.vallenix.android.gaozhong.data.frog;

import com.vallenix.android.common.data.FrogData;

/**
 * Base of the app's frog records: the url pieces only, with the common device and user fields.
 */
public class UniFrogData extends FrogData {

    /**
     * Adds no fields of its own; the names pass straight to FrogData.
     */
    public UniFrogData(String... names) {
        super(names);
    }
}
