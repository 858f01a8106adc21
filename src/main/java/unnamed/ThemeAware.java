package unnamed;

import android.content.Intent;

/**
 * A target of BroadcastRouter routes: receives each broadcast whose action it was routed for.
 */
public interface ThemeAware {
    /**
     * Receives the whole intent, so its extras are available as well.
     */
    void onBroadcast(Intent intent);
}
