/*
 * Loading dialog whose only customization is the 正在修改密码 message.
 */
package unnamed;

public class PasswordChangeLoadingText extends LoadingDialog {

	@Override
	protected final String getLoadingMessage() {
		return "正在修改密码";
	}
}
