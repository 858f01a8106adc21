/*
 * Loading dialog variant whose only change is the 正在上传 message.
 */
package unnamed;

public class UploadLoadingText extends LoadingDialog {
	@Override
	protected final String getLoadingMessage() {
		return "正在上传";
	}
}
