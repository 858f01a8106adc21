/*
 * Drives a one-second countdown: each message passes the owner's count to the activity, re-posts
 * while the count is above zero, then decrements. Starting at 3 shows 3, 2, 1, 0 and stops with
 * the count at -1.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.vallenix.android.s.activity.misc.EditPasswordActivity;

public final class CountdownHandler extends Handler {
	final EditPasswordCountdown owner;

	public CountdownHandler(EditPasswordCountdown editPasswordCountdown) {
		super();
		this.owner = editPasswordCountdown;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		EditPasswordActivity.setCountdown(this.owner.activity, owner.countdown);
		if (owner.countdown > 0) {
			this.owner.handler.sendEmptyMessageDelayed(1, 1000L);
		}
		owner.countdown--;
	}
}
