package com.vallenix.android.s.data.sync;

import com.vallenix.android.common.data.BaseData;

/**
 * Either drop all cached data of a kind (discard), or the ids that changed (diff).
 */
public class TarzanSyncItem extends BaseData {
    private boolean discard;
    /**
     * Applies when discard is false. With discard set, all cached data of that kind is dropped.
     */
    private int[] diff;

    public boolean isDiscard() {
        return discard;
    }

    public int[] getDiff() {
        return diff;
    }
}
