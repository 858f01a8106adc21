/*
 * Becomes the process-wide uncaught exception handler once installHandler is called. Every crash
 * is logged. Crashes on the main thread are then reported to ActivityTracker. If the current
 * activity is active, the handler shows a toast from a helper thread, waits two seconds and
 * schedules a relaunch of the tracked activity class through AlarmManager. The process then exits
 * with status 1. Crashes on other threads are only logged, and this handler does not end the
 * process for them.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.vallenix.android.common.FbApplication;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        // The instance is created lazily on the first call, and later calls return that same
        // object.
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public final void installHandler() {
        // Replaces whatever default handler was installed before, for every thread without its own
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(getClass().getSimpleName(), "", throwable);
        Context context = FbApplication.getAppContext();
        if (thread.getId() == Looper.getMainLooper().getThread().getId()) {
            ActivityTracker.getInstance5().onError(throwable);
            // restart is true when the tracker reports not enabled; it chooses between the restart
            // and exit messages and decides whether the exit extra is added.
            final boolean restart = !ActivityTracker.getInstance5().isEnabled();
            if (ActivityTracker.getInstance5().isCurrentActivityActive()) {
                // The crashed main looper can no longer show a toast, so a new thread prepares its
                // own Looper for it.
                new Thread() {
                    @Override
                    public final void run() {
                        Looper.prepare();
                        ToastUtils.showToast(restart ? ResourceIds.application_error_restart : ResourceIds.application_error_exit);
                        Looper.loop();
                    }
                }.start();
                // give the toast time to show before the process dies
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                }
                // "alarm" is the value of Context.ALARM_SERVICE.
                AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
                Class<?> launcherActivity = ActivityTracker.getInstance5().getActivityClass();
                if (launcherActivity != null) {
                    Intent intent = new Intent(context, launcherActivity);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (!restart) {
                        // In the exit case, the relaunched activity receives this boolean extra
                        // set to true.
                        intent.putExtra("com.vallenix.android.common.exit.application", true);
                    }
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
                    // The alarm fires 10 ms after scheduling, which falls after System.exit below.
                    alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 10L, pendingIntent);
                }
            }
            // Reached whether or not a relaunch was scheduled; when the activity was inactive, the
            // process exits with no toast and no relaunch.
            System.exit(1);
        }
    }
}
