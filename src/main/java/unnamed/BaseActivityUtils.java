/*
 * Static helpers that build intents to start the app's own screens, open a web address, or hand an
 * apk to the installer. open, toActivity and startActivityByClass all lead to startActivity, while
 * openDownloadUrl and openApkFile lead to openBrowser and installApk. The calls that may run from
 * a non-activity context add FLAG_ACTIVITY_NEW_TASK.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Starting screens and outside apps.
 */
public abstract class BaseActivityUtils {

    public static void startActivity(Context context, Class<?> activity) {
        context.startActivity(new Intent(context, activity));
    }

    public static void open(Context context, Class<?> activity) {
        startActivity(context, activity);
    }

    public static void toActivity(Context context, Class<?> activity) {
        startActivity(context, activity);
    }

    public static void startActivityByClass(Context context, Class<?> activity) {
        startActivity(context, activity);
    }

    /** Returns to the running instance of the screen, closing the ones above it, and this one. */
    public static void navigateBackTo(Activity from, Class<?> activity) {
        Intent intent = new Intent(from, activity);
        // CLEAR_TOP finishes the screens above the target; SINGLE_TOP gives the intent to the
        // existing instance instead of making a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        from.startActivity(intent);
        // Finishing from as well drops it even when it was not above the target.
        from.finish();
    }

    /** Opens the address in the browser. */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openDownloadUrl(Context context, String url) {
        openBrowser(context, url);
    }

    /** Hands the apk file to the package installer. */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file Uri typed as an Android package, which the system hands to the package installer.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openApkFile(Context context, String path) {
        installApk(context, path);
    }
}
