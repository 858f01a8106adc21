/*
 * An ActionEvent with action "update.message" that carries the message's writeJson output under
 * "user_message"; passing a null message throws.
 */
package unnamed;

import android.content.Intent;

import com.vallenix.android.s.data.misc.UserMessage;

public final class UserMessageUpdateMessage extends ActionEvent {
    public UserMessageUpdateMessage(Intent intent) {
        super(intent);
    }

    public UserMessageUpdateMessage(UserMessage userMessage) {
        super("update.message");
        getIntent().putExtra("user_message", userMessage.writeJson());
    }
}
