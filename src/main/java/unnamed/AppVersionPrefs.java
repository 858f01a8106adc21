/*
 * Reads app-update state and two per-user commit counters from the shared AppPreferences store.
 * The update interval is one day when the installed version equals the stored minimum version,
 * otherwise ten days.
 */
package unnamed;

import com.vallenix.android.common.data.VersionInfo;

public final class AppVersionPrefs {

    /**
     * 应用程序版本是否更新
     */
    public static boolean hasNewVersion() {
        VersionInfo versionInfo = AppPreferences.getInstance().getVersionInfo();
        return versionInfo != null && versionInfo.hasNewVersion();
    }

    /**
     * 获取版本更新时间
     *
     * @return 1天 or 10天，毫秒
     */
    public static long getUpdateInterval() {
        VersionInfo versionInfo = AppPreferences.getInstance().getVersionInfo();

        // A compare result of 0 means the installed version name equals getMinVersion(). A null
        // VersionInfo falls to the ten-day case.
        boolean withoutCancel = versionInfo != null && VersionUtils.compareVersions(
                DeviceUtils.getVersionName(),
                versionInfo.getMinVersion(), true) == 0;

        // The int part stays small (10 * 24 * 3600 = 864000), and multiplying by 1000L widens the
        // result to long, giving 864,000,000 ms for ten days.
        return (withoutCancel ? 1 : 10) * 24 * 3600 * 1000L;
    }

    public static int getCommitExerciseCount() {
        return AppPreferences.getInstance().getInt(AppPreferences.getUserPreferences(), "commit.exercise.count", 0);
    }

    public static void setCommitExerciseCount(int count) {
        AppPreferences.getInstance().putInt2(AppPreferences.getUserPreferences(), "commit.exercise.count", count);
    }

    public static int getCommitExercisePromotionCount() {
        return AppPreferences.getInstance().getInt(AppPreferences.getUserPreferences(), "commit.exercise.promotion.count", 0);
    }

    public static void setCommitExercisePromotionCount(int count) {
        AppPreferences.getInstance().putInt2(AppPreferences.getUserPreferences(), "commit.exercise.promotion.count", count);
    }

}
