/*
 * Autosave loop for CompositionEditFragment. After the fragment first posts it, it saves without
 * closing every 10000 ms if the content changed. It then reschedules itself until stop removes the
 * pending callback.
 */
package unnamed;

import android.os.Handler;

final class AutoSaveTimer {

    final CompositionEditFragment owner;

    Handler handler;

    Runnable checkRunnable;

    private AutoSaveTimer(CompositionEditFragment compositionEditFragment) {
        owner = compositionEditFragment;
        // new Handler() binds to the looper of the constructing thread, and the runnable runs
        // there.
        handler = new Handler();
        checkRunnable = new Runnable() {
            @Override
            public final void run() {
                if (owner.isContentChanged()) {
                    owner.saveComposition(false);
                }
                handler.postDelayed(checkRunnable, 10000);
            }
        };
    }

    AutoSaveTimer(CompositionEditFragment compositionEditFragment, byte b) {
        this(compositionEditFragment);
    }

    public final void stop() {
        handler.removeCallbacks(checkRunnable);
    }
}
