/*
 * Loading dialog whose message, in Chinese, says that sending is in progress.
 */
package unnamed;

public class SendingDialog extends PlainActivityFragment {
	@Override
	protected final String getLoadingMessage() {
		return "正在发送";
	}
}
