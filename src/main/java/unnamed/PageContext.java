/*
 * Gives an activity or fragment one place to show and dismiss fragments keyed by class name, post
 * work to the main thread or a new thread, and send local broadcasts. Fragments are added with
 * their class name as the tag, so showing a class again first removes the shown instance. Each
 * fragment's arguments carry the owning component's hash code as "component_hash", so events can
 * be matched to the page that opened them.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;

import com.vallenix.android.common.activity.FbActivity;

/**
 * What a page (an activity's delegate or a fragment's helper) offers its code: dialogs and
 * overlay fragments kept under their class name, local broadcast events and back handlers.
 * Dialogs carry the opener's hash as "component_hash", which DialogEvent matches against.
 */
public abstract class PageContext {
    public final FbActivity activity;
    /**
     * Only its hashCode is used, stamped into each shown fragment's arguments.
     */
    private final Object component;
    /**
     * Bound to the main looper, so everything posted through it runs on the UI thread whatever
     * thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by showLoading and cleared by dismissLoading. It is not tied to whether the fragment is
     * actually showing.
     */
    public boolean loading;

    protected PageContext(FbActivity activity, Object component) {
        this.activity = activity;
        this.component = component;
    }

    public FbActivity getActivity() {
        return activity;
    }

    /**
     * A container id of 0 adds the fragment without a view parent, so a DialogFragment displays as
     * its own dialog window.
     */
    public final <T extends Fragment> T showDialog(Class<T> clazz, Bundle args) {
        return add(clazz, args, 0);
    }

    public final <T extends Fragment> T show(Class<T> clazz, Bundle args) {
        return showDialog(clazz, args);
    }

    public final <T extends Fragment> T displayDialog(Class<T> clazz, Bundle args) {
        return showDialog(clazz, args);
    }

    public final <T extends Fragment> T showAndGetDialog(Class<T> clazz, Bundle args) {
        return showDialog(clazz, args);
    }

    public final <T extends Fragment> T getDialog(Class<T> clazz, Bundle args) {
        return showDialog(clazz, args);
    }

    public final <T extends Fragment> T showAndReturnDialog(Class<T> clazz, Bundle args) {
        return showDialog(clazz, args);
    }

    /**
     * Shows the fragment over the activity's content.
     */
    public final <T extends Fragment> T showFragment(Class<T> clazz, Bundle args) {
        // android.R.id.content is the activity's root content view, so the fragment's view is laid
        // over the whole page.
        return add(clazz, args, android.R.id.content);
    }

    public final <T extends Fragment> T showLoading(Class<T> clazz) {
        return showLoading(clazz, null);
    }

    public final <T extends Fragment> T showLoading(Class<T> clazz, Bundle args) {
        loading = true;
        return showDialog(clazz, args);
    }

    public final void dismissLoading(Class<? extends Fragment> clazz) {
        loading = false;
        dismissDialog(clazz);
    }

    // A shown instance of the same class is replaced.
    private <T extends Fragment> T add(Class<T> clazz, Bundle args, int containerId) {
        dismissDialog(clazz);
        Bundle arguments = args == null ? new Bundle() : args;
        // The caller's bundle is changed in place when one is given.
        arguments.putInt("component_hash", component.hashCode());
        T fragment = clazz.cast(Fragment.instantiate(activity, clazz.getName(), arguments));
        // commitAllowingStateLoss does not throw after the activity has saved its state. The
        // transaction runs later on the main thread, so the fragment is not yet attached when this
        // returns.
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, clazz.getName()).commitAllowingStateLoss();
        return fragment;
    }

    public final void dismissDialog(Class<? extends Fragment> clazz) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // The tag is the class name set in add, so only one instance per class can be found and
        // dismissed.
        Fragment fragment = manager.findFragmentByTag(clazz.getName());
        // A DialogFragment is dismissed so its dialog window closes. Any other fragment is removed
        // through a transaction.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        } else if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Runs the dismissal on the main thread after the messages already queued there.
     */
    public final void dismissDialogLater(final Class<? extends Fragment> clazz) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissDialog(clazz);
            }
        });
    }

    public final void post(Runnable runnable) {
        handler.post(runnable);
    }

    public final void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Starts a new thread for each call, with no pool or limit.
     */
    public final void runInBackground(Runnable runnable) {
        new Thread(runnable).start();
    }

    public final void sendEvent(ActionEvent event) {
        // LocalBroadcastManager delivers only within this process. Receivers are called later on
        // the main thread, not during this call.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(event.getIntent());
    }

    public final void sendEvent(String action, Bundle extras) {
        Intent intent = new Intent(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        sendEvent(new ActionEvent(intent));
    }

    /**
     * Delivers the event to its receivers before returning.
     */
    public final void sendEventNow(ActionEvent event) {
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(event.getIntent());
    }

    public final void post(ActionEvent event) {
        sendEvent(event);
    }

    public final void post(String action, Bundle extras) {
        sendEvent(action, extras);
    }

    public final void postEvent(ActionEvent event) {
        sendEvent(event);
    }

    public final void broadcast(ActionEvent event) {
        sendEvent(event);
    }

    public final void broadcast(String action, Bundle extras) {
        sendEvent(action, extras);
    }

    public final void sendBroadcast(String action, Bundle extras) {
        sendEvent(action, extras);
    }

    public final void sendMessage(ActionEvent event) {
        sendEvent(event);
    }

    public final void a(ActionEvent event) {
        sendEvent(event);
    }

    public final void a(String action, Bundle extras) {
        sendEvent(action, extras);
    }

    public final void dispatchEvent(ActionEvent event) {
        sendEvent(event);
    }

    public final void postDialogEvent(ActionEvent event) {
        sendEvent(event);
    }

    public final void sendResult(ActionEvent event) {
        sendEvent(event);
    }

    public final void addBackHandler(Validatable2 handler) {
        // The handler is kept by the activity, so it is consulted when back is pressed there.
        activity.addBackHandler(handler);
    }

    public final void addBackPressedHandler(Validatable2 handler) {
        addBackHandler(handler);
    }
}
