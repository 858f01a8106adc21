/*
 * Kill-activity event: wraps a received intent, or builds one with action kill.activity whose
 * activity extra holds the target's simple class name.
 */
package unnamed;

import android.content.Intent;

import com.vallenix.android.common.activity.FbActivity;

public final class KillActivityEvent extends ActionEvent
{
	public KillActivityEvent(final Intent intent)
	{
		super(intent);
	}

	private KillActivityEvent(final String activity)
	{
		super("kill.activity");
		getIntent().putExtra("activity", activity);
	}

	public KillActivityEvent(final Class<? extends FbActivity> activity)
	{
		// Uses the simple name, so activities with the same simple name in different packages look
		// the same.
		this(activity.getSimpleName());
	}

}
