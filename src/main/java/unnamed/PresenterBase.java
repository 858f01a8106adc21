/*
 * Lifecycle delegate for an activity, which mirrors the activity's callbacks. onCreate must run
 * before onDestroy, because only onCreate fetches the router that onDestroy unregisters.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.vallenix.android.common.activity.FbActivity;

/**
 * An activity's delegate: gets the activity's lifecycle calls and keeps the activity's broadcast
 * routes registered from onCreate to onDestroy.
 */
public class PresenterBase<T extends FbActivity> extends PageContext {
    /**
     * Set by onSaveInstanceState and cleared again by onStart and onResume.
     */
    public boolean stateSaved;
    private BroadcastRouter router;

    public PresenterBase(T activity) {
        super(activity, activity);
    }

    @SuppressWarnings("unchecked")
    public T getHostActivity() {
        // The constructor hands a T to the superclass as activity, and this casts it back.
        return (T) activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        // Kept in a field so that onDestroy unregisters this same router instance instead of
        // asking the activity again.
        router = activity.getBroadcastTargets();
        router.register(LocalBroadcastManager.getInstance(activity));
    }

    public void onStart() {
        stateSaved = false;
    }

    public void onResume() {
        stateSaved = false;
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
        stateSaved = true;
    }

    public void onDestroy() {
        router.unregister(LocalBroadcastManager.getInstance(activity));
    }
}
