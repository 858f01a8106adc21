/*
 * Wraps the list of changed resource entries a sync returns.
 */
package com.vallenix.android.s.data.sync;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class ResourceSyncResult extends BaseData {
    private List<ResourceSyncEntry> resources;

    public List<ResourceSyncEntry> getResources() {
        return resources;
    }
}
