/*
 * Tracks a separately downloaded "silent" installer of a companion tutor app and decides when the
 * UI should offer it. Remote version info is kept in the global preferences and turned into a
 * silent-APK URL, while the local copy is found by scanning an "apk" folder under the device store
 * directory. A per-user record of how often the home promotion was shown limits that promotion to
 * two showings. saveVersionInfo must have stored a VersionInfo before getSilentApkUrl or
 * getSilentApkLocalUrl can return anything but null.
 */
package com.vallenix.android.s.tutor;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.data.VersionInfo;
import com.vallenix.android.gaozhong.UniApplication;

import java.io.File;

import unnamed.ActivityNavigator;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.ArrayUtils;
import unnamed.DeviceUtils;
import unnamed.FileUtils;
import unnamed.StringUtils;
import unnamed.SwitchConfig;
import unnamed.TimeUtils;
import unnamed.UserCache;
import unnamed.UserLogic;

public final class TutorDownloadStore {

    private static final String KEY_VERSION_INFO = "tutor.version.info";
    private static final String KEY_DOWNLOAD_FLAG = "tutor.downloaded";

    private static final String KEY_HOME_PROMOTION = "tutor.home.promotion.time";

    /**
     * Stays null when the folder cannot be created; each lookup checks for that and then reports
     * no APK.
     */
    public static File apkDirectory;
    static {
        File f = new File(DeviceUtils.getStoreDir(), "apk");
        if (FileUtils.ensureDirectory(f)) {
            apkDirectory = f;
        } else {
            apkDirectory = null;
        }
    }

    public static void saveVersionInfo(VersionInfo versionInfo) {
        // A null argument deletes the stored entry instead of saving it, so later reads see no
        // version info.
        if (versionInfo == null) {
            AppPreferences.getInstance().removeUserKey(
                    AppPreferences.getGlobalPrefs(), KEY_VERSION_INFO);
            return;
        }
        AppPreferences.getInstance().putUserJsonable(
                AppPreferences.getGlobalPrefs(), KEY_VERSION_INFO, versionInfo);
    }

    public static String getSilentApkUrl() {
        VersionInfo versionInfo = AppPreferences.getInstance().getUserJsonable(
                AppPreferences.getGlobalPrefs(), KEY_VERSION_INFO, VersionInfo.class);
        if (versionInfo == null) {
            return null;
        }
        String url = versionInfo.getUrl();
        if (!url.endsWith(".apk")) {
            return null;
        }
        // Strips the four characters ".apk" and appends the suffix, so "a/b/v1.apk" becomes
        // "a/b/v1-silent.apk".
        return url.substring(0, url.length() - 4) + "-silent.apk";
    }

    public static String getSilentApkName() {
        File file = findSilentApk();
        return file == null ? null : file.getName();
    }

    /**
     * Returns the first matching name in listing order, which File.listFiles does not guarantee,
     * so with several silent APKs the pick is arbitrary.
     */
    public static File findSilentApk() {
        if (apkDirectory != null) {
            File[] files = apkDirectory.listFiles();
            if (!ArrayUtils.isEmpty(files)) {
                for (File file : files) {
                    if (file.getName().endsWith("-silent.apk")) {
                        return file;
                    }
                }
            }
        }
        return null;
    }

    public static String getSilentApkLocalUrl() {
        String url = getSilentApkUrl();
        File file = findSilentApk();
        return replaceUrlFileName(url, file);
    }

    /**
     * Swaps the URL's last segment for the local file name without "-silent", e.g. "a/b/v1.apk"
     * with file "v2-silent.apk" gives "a/b/v2.apk".
     */
    public static String replaceUrlFileName(String url, File file) {
        if (url == null || file == null) {
            return null;
        }
        // String.split drops trailing empty strings, so for a URL ending in "/" the last non-empty
        // segment is the one replaced.
        String[] u = url.split("/");
        u[u.length - 1] = file.getName().replace("-silent.apk", ".apk");
        return StringUtils.join(u, "/");
    }

    public static boolean isTutorInstalled() {
        return AppUtils.isPackageInstalled(UniApplication.getAppContext(), "com.yuantiku.tutor");
    }

    public static boolean installSilentApk() {
        File file = findSilentApk();
        if (file == null) {
            return false;
        }
        ActivityNavigator.installApk(UniApplication.getAppContext(), file.getAbsolutePath());
        return true;
    }

    public static void updateTutorPackage() {
        AppUtils.launchApp(UniApplication.getAppContext(), "com.yuantiku.tutor",
                UserCache.createSourceBundle());
    }

    /**
     * True only while the app is absent and either the flag has never been set or a silent APK is
     * on disk.
     */
    public static boolean isDownloadPromptNeeded() {
        if (!isTutorInstalled()
                && (!AppPreferences.getInstance().isFlagSet(KEY_DOWNLOAD_FLAG)
                        || findSilentApk() != null)) {
            return true;
        }
        return false;
    }

    /**
     * Sets, rather than clears, the flag; afterwards the prompt depends only on a silent APK being
     * present.
     */
    public static void clearDownloadedFlag() {
        AppPreferences.getInstance().setFlag(KEY_DOWNLOAD_FLAG);
    }

    public static boolean shouldShowHomePromotion() {
        if (!SwitchConfig.isTutorSilentOn() || UserLogic.getInstance().isNewUser()) {
            return false;
        }
        // Read from the per-user preferences, unlike the version info, which lives in the global
        // ones.
        HomePromotionTime timeInfo = AppPreferences.getInstance().getUserJsonable(
                AppPreferences.getPrefs(), KEY_HOME_PROMOTION, HomePromotionTime.class);
        // First showing needs no record; the second needs count 1 and seven days (604,800,000 ms)
        // since the last one; at count 2 or more it never shows again.
        if ((timeInfo == null || (timeInfo.count == 1 && TimeUtils.isTimeElapsed(
                timeInfo.timestamp, 7L * 24 * 3600 * 1000)))
                && !isTutorInstalled() && findSilentApk() != null) {
            return true;
        }
        return false;
    }

    /**
     * Must run after each showing so the count and timestamp advance; a missing record starts from
     * count 0.
     */
    public static void recordHomePromotionShown() {
        HomePromotionTime timeInfo = AppPreferences.getInstance().getUserJsonable(
                AppPreferences.getPrefs(), KEY_HOME_PROMOTION, HomePromotionTime.class);
        if (timeInfo == null) {
            timeInfo = new HomePromotionTime();
        }
        timeInfo.count++;
        timeInfo.timestamp = System.currentTimeMillis();
        AppPreferences.getInstance().putUserJsonable(
                AppPreferences.getPrefs(), KEY_HOME_PROMOTION, timeInfo);
    }

    /**
     * Like replaceUrlFileName, a trailing "/" makes split drop the empty tail, so the preceding
     * segment is returned.
     */
    public static String getLastPathSegment(String url) {
        if (url == null) {
            return null;
        }
        String[] u = url.split("/");
        return u[u.length - 1];
    }

    /**
     * JSON-stored record: count of promotion showings and the millisecond time of the latest one.
     */
    public static class HomePromotionTime extends BaseData {

        int count;
        long timestamp;

        protected HomePromotionTime() {}
    }
}
