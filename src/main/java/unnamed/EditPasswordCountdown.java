/*
 * State shared with CountdownHandler: the remaining count and the handler it re-posts through. The
 * handler must be set before the first message arrives.
 */
package unnamed;

import android.os.Handler;

import com.vallenix.android.s.activity.misc.EditPasswordActivity;

public final class EditPasswordCountdown {
	public int countdown;
	public Handler handler;
	final EditPasswordActivity activity;

	public EditPasswordCountdown(EditPasswordActivity editPasswordActivity) {
		this.activity = editPasswordActivity;
	}
}
