/*
 * An ActionEvent with action "do_collect" that carries a boolean "collected" extra; the Intent
 * constructor wraps an event that was received.
 */
package unnamed;

import android.content.Intent;

public final class CollectStateMessage extends ActionEvent {
    public CollectStateMessage(Intent intent) {
        super(intent);
    }

    public CollectStateMessage(boolean isCollected) {
        super("do_collect");
        getIntent().putExtra("collected", isCollected);
    }
}
