/*
 * Carries the user and cursor time of a sync request; the user is fixed at construction.
 */
package com.vallenix.android.s.data.sync;

import com.vallenix.android.common.data.BaseData;

/**
 * Body of a sync request: whose changes, and since when.
 */
public class ResourceSyncArgs extends BaseData {
    private int userId;
    /**
     * Stays 0 until setCursorTime is called.
     */
    private long cursorTime;

    public ResourceSyncArgs(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public long getCursorTime() {
        return cursorTime;
    }

    public void setCursorTime(long cursorTime) {
        this.cursorTime = cursorTime;
    }
}
