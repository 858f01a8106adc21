package unnamed;

import android.os.Build;

import java.io.File;

/**
 * Heuristic checks for a rooted device.
 */
public class RootDetector {

    /**
     * Checks the phone for a binary in its path.
     */
    private static boolean isBinaryInPath(final String binaryName) {
        try {
            // Gets the PATH variable of the environment.
            final String[] paths = System.getenv("PATH").split(":");
            for (String path : paths) {
                // Adds a trailing slash so the file name joins cleanly, e.g. /system/bin becomes
                // /system/bin/su.
                if (!path.endsWith("/")) path += "/";
                String msg = "check: " + path;
                LogUtils.logTag(RootDetector.class);
                if (new File(path + binaryName).exists()) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Checks if the Superuser.apk is available in its normal location.
     */
    private static boolean hasSuperuserApk() {
        // Any error while checking counts as not found.
        try {
            if (new File("/system/app/Superuser.apk").exists())
                return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * @return If test-keys, superuser apk or "su" binary are found in the path
     * we return a summary string of the checks, otherwise, null is returned.
     */
    public static String detectRootInfo() {
        // All three checks run every time, so the summary reports each result.
        boolean bs = isBinaryInPath("su");
        boolean ha = hasSuperuserApk();
        String buildTags = Build.TAGS;
        // Null build tags count as no test-keys.
        boolean ht = buildTags != null && buildTags.contains("test-keys");

        if (bs || ha || ht) {
            // Example summary: su:true|apk:false|test-keys:false.
            return String.format("su:%b|apk:%b|test-keys:%b", bs, ha, ht);
        } else {
            return null;
        }
    }
}
