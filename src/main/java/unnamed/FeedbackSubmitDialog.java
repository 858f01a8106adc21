/*
 * Progress dialog shown while feedback is submitted. It listens for the "update.dialog.message"
 * broadcast and writes the intent's "message" extra into the dialog's progress view, passing any
 * other action to the base class.
 */
package unnamed;

import android.content.Intent;

import com.vallenix.android.common.ui.ProgressView;
import com.vallenix.android.s.feedback.FeedbackSubmitActivity;
import com.gaokao.shensoiagpwioqetwt.R;

public class FeedbackSubmitDialog extends PlainActivityFragment {
	@Override
	public final BroadcastRouter createThemeReceiver()
	{
		return new BroadcastRouter().addRoute("update.dialog.message", this);
	}

	@Override
	public final void onReceive(Intent intent)
	{
		String action = intent.getAction();

		if (action.equals("update.dialog.message"))
		{
            String message = new ActionEvent(intent).getExtras().getString("message");

            ProgressView progressView = (ProgressView)getDialog().findViewById(R.id.progress_view);
            progressView.setMessage(message);
		}
		else {
			super.onReceive(intent);
		}
	}

	@Override
	protected final String getLoadingMessage() {
		return getResources().getString(R.string.submitting);
	}

	@Override
	protected final void onDialogCancelled() {
		super.onDialogCancelled();
		// Cancelling makes the submit screen accept selections again through a static call on
		// FeedbackSubmitActivity.
		FeedbackSubmitActivity.setSelectable(true);
	}
}
