/*
 * Alert dialog text confirming the user wants to leave without submitting feedback.
 */
package unnamed;

public class FeedbackQuitDialogConfig extends CommonAlertDialog {

	@Override
	protected final String getDescription() {
		return "辛苦写的反馈不提交？";
	}

	@Override
	protected final String getPositiveText() {
		return "不提交";
	}
}
