/*
 * An ActionEvent with action "update_collect" and no extras; the Intent form wraps a received
 * event.
 */
package unnamed;

import android.content.Intent;

public final class UpdateCollectMessage extends ActionEvent {
    public UpdateCollectMessage(Intent intent) {
        super(intent);
    }

    public UpdateCollectMessage() {
        super("update_collect");
    }
}
