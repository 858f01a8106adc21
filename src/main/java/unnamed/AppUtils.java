/*
 * Extends DeviceUtils with static checks on installed apps: whether this build is debuggable,
 * whether a package is present, and launching another app's entry screen. Each call asks the
 * package manager or application info anew and keeps no state between calls.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.vallenix.android.common.BaseApplication;

/**
 * DeviceUtils with the checks on this and other installed apps.
 */
public abstract class AppUtils extends DeviceUtils {

    public static boolean isDebug() {
        // True only for a debuggable build, read from the flags of the app context's application
        // info.
        return (BaseApplication.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // Asking for the package info with no flags is just a presence test; the not-found
        // exception is the absent case.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the app's launcher activity with the extras; false when it has none. */
    public static boolean launchApp(Context context, String packageName, Bundle extras) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Needed because context may not be an activity, so the launched app starts in a task of
        // its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
