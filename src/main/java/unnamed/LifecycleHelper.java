package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.vallenix.android.common.activity.FbActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A fragment's page context: keeps the fragment's broadcast routes registered from onCreate to
 * onDestroy and runs its state savers when it pauses.
 */
public class LifecycleHelper extends PageContext {
    private final DialogHost host;
    private BroadcastRouter router;
    private final List<FragmentStateSaver> savers = new ArrayList<FragmentStateSaver>();

    public <F extends Fragment & DialogHost> LifecycleHelper(F fragment) {
        // Built after the fragment is attached to an FbActivity, because getActivity is cast here
        // and is null before attach.
        super((FbActivity) fragment.getActivity(), fragment);
        this.host = fragment;
    }

    /**
     * Savers run in registration order on each pause until they report that they are done.
     */
    public final void register(FragmentStateSaver saver) {
        savers.add(saver);
    }

    public final void onCreate(Bundle savedInstanceState) {
        // The router is created here and unregistered in onDestroy, so onCreate must run first.
        router = host.createThemeReceiver();
        router.register(LocalBroadcastManager.getInstance(activity));
    }

    public final void onStart() {
    }

    public final void onResume() {
    }

    // A saver that reports it is done is dropped.
    public final void onPause() {
        // Removing through the iterator lets a saver drop out mid-loop without a
        // ConcurrentModificationException.
        for (Iterator<FragmentStateSaver> it = savers.iterator(); it.hasNext(); ) {
            if (it.next().saveState()) {
                it.remove();
            }
        }
    }

    public final void onStop() {
    }

    public final void onDestroy() {
        router.unregister(LocalBroadcastManager.getInstance(activity));
    }
}
