/*
 * Holds metadata for one stored resource: an id, a format string, a size and a creation time, read
 * through getters. resourceId is the only field with a setter.
 */
package com.vallenix.android.s.data.addon;

import com.vallenix.android.common.data.BaseData;

public class ResourceMeta extends BaseData {
    private String resourceId;
    private String format;
    private long size;
    private long createdTime;

    public String getResourceId() {
        return resourceId;
    }

    public String getFormat() {
        return format;
    }

    public long getSize() {
        return size;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}
