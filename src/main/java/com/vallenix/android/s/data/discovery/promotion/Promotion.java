/*
 * Describes one promotion entry: title, description, a switch key, day and night icons, a web URL
 * and a native URL, an ordinal and an event id. The id and timestamps are kept but have no
 * getters.
 */
package com.vallenix.android.s.data.discovery.promotion;

import com.vallenix.android.common.data.BaseData;

public class Promotion extends BaseData {

    private int id;
    private String title;
    private String switchKey;
    private String icon;
    private String nightIcon;
    private String webUrl;
    private String nativeUrl;
    private int ordinal;
    private long eventId;
    private String description;
    private long createdTime;
    private long updatedTime;

    public String getTitle() {
        return title;
    }

    public String getSwitchKey() {
        return switchKey;
    }

    public String getIcon() {
        return icon;
    }

    public String getNightIcon() {
        return nightIcon;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    /**
     * Ordinal is returned as stored; this class does no sorting by it.
     */
    public int getOrdinal() {
        return ordinal;
    }

    public String getDescription() {
        return description;
    }

    public long getEventId() {
        return eventId;
    }
}
