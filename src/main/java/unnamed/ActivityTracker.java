/*
 * Keeps one shared tracker, stored in MainHandler's static sInstance, that remembers the current
 * FbActivity and holds a Handler only while an activity is set. An activity counts as active only
 * when it is the stored one and is not paused.
 */
package unnamed;

import android.os.Handler;

import com.vallenix.android.common.activity.FbActivity;

public class ActivityTracker extends MainHandler {
    protected FbActivity activity;

    protected ActivityTracker() {
    }

    public static ActivityTracker getInstance5() {
        // Double-checked creation under the MainHandler class lock; the cast on return throws if
        // sInstance already holds a MainHandler that is not an ActivityTracker.
        if (MainHandler.sInstance == null) {
            synchronized (MainHandler.class) {
                if (MainHandler.sInstance == null) {
                    MainHandler.sInstance = new ActivityTracker();
                }
            }
        }
        return (ActivityTracker)MainHandler.sInstance;
    }

    public final void setActivity(final FbActivity activity) {
        if ((this.activity = activity) != null) {
            // The no-argument Handler constructor binds to the calling thread's Looper, so this
            // must run on a thread that has one.
            this.handler = new Handler();
        }
        else {
            this.handler = null;
        }
    }

    public final FbActivity getActivity() {
        return this.activity;
    }

    public final boolean isActivityActive(final FbActivity activity) {
        return this.activity != null && activity == this.activity && !activity.isPaused();
    }

    public final boolean isCurrentActivityActive() {
        return this.isActivityActive(this.activity);
    }

    public void onActivityChanged() {
    }

    public void onActivityStopped() {
    }

    public void onError(final Throwable e) {
    }

    public boolean isEnabled() {
        return true;
    }

    public Class<? extends FbActivity> getActivityClass() {
        return null;
    }
}
