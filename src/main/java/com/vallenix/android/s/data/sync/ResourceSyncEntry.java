package com.vallenix.android.s.data.sync;

import com.vallenix.android.common.data.BaseData;

/**
 * A changed resource: its key (a path such as "/im/splash/phases/1"), its new value and when it
 * changed.
 */
public class ResourceSyncEntry extends BaseData {
    private String key;
    /**
     * Kept as a raw string; this class does not parse it.
     */
    private String value;
    private long ts;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public long getTs() {
        return ts;
    }
}
