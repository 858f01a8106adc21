package unnamed;

import android.content.Intent;

/**
 * Fragments and dialogs: createThemeReceiver names their routes, which their helper registers
 * for the fragment's lifetime; routed broadcasts arrive in onReceive.
 */
public interface DialogHost extends ThemeAware {
    BroadcastRouter createThemeReceiver();

    void onReceive(Intent intent);

    @Override
    default void onBroadcast(Intent intent) {
        onReceive(intent);
    }
}
