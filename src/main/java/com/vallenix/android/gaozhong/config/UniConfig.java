/*
 * Holds app settings for the package build mode and for app ids and keys of outside services, with
 * separate test values for some of them. isDebug and isNotOnline both derive from the mode field
 * alone.
 */
package com.vallenix.android.gaozhong.config;

import com.vallenix.android.common.data.BaseData;

public class UniConfig extends BaseData {

    /**
     * Build flavor of the package; only ONLINE counts as a live build for isNotOnline.
     */
    public enum PackageMode {
        DEBUG, TEST, ONLINE
    }
    private String buglyAppId;
    private String buglyTestAppId;
    private String weChatAppId;
    private String miServiceAppId;
    private String miServiceAppKey;
    private String miServiceTestAppId;
    private String miServiceTestAppKey;

    private PackageMode mode;

    public PackageMode getMode() {
        return mode;
    }
    public boolean isDebug() {
        // A null mode gives false here.
        return getMode() == PackageMode.DEBUG;
    }
    public boolean isNotOnline() {
        // A null mode counts as not online, so it returns true.
        return getMode() != PackageMode.ONLINE;
    }

    public String getBuglyAppId() {
        return buglyAppId;
    }

    public String getBuglyTestAppId() {
        return buglyTestAppId;
    }

    public String getMiServiceAppId() {
        return miServiceAppId;
    }

    public String getMiServiceAppKey() {
        return miServiceAppKey;
    }

    public String getMiServiceTestAppId() {
        return miServiceTestAppId;
    }

    public String getMiServiceTestAppKey() {
        return miServiceTestAppKey;
    }

    public String getWeChatAppId() {
        return weChatAppId;
    }
}
