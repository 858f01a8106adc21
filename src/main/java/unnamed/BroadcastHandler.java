package unnamed;

import android.content.Intent;

/**
 * Activities and the application: routed broadcasts arrive in handleBroadcast.
 */
public interface BroadcastHandler extends ThemeAware {
    void handleBroadcast(Intent intent);

    /**
     * Routes the ThemeAware callback to handleBroadcast, so implementers write only that method.
     */
    @Override
    default void onBroadcast(Intent intent) {
        handleBroadcast(intent);
    }
}
