package com.vallenix.android.common.data;

import unnamed.DeviceUtils;
import unnamed.VersionUtils;

/**
 * The latest app version, the oldest still supported, where to get it and what changed.
 */
public class VersionInfo extends BaseData {
    private String currentVersion;
    private String minVersion;
    private String url;
    private String changeLog;
    /**
     * True unless the server or markUnsupported says otherwise.
     */
    private boolean supported = true;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getUrl() {
        return url;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public boolean isSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    /**
     * The installed version is older than the current one.
     */
    public boolean hasNewVersion() {
        // A null current version never offers an update. Otherwise the installed version name is
        // compared with it, and a negative result means the installed one is older.
        return currentVersion != null
                && VersionUtils.compareVersions(DeviceUtils.getVersionName(), currentVersion, false) < 0;
    }
}
