/*
 * A dialog with a fixed description and fixed button texts that answers false to isCancelable2;
 * click handling stays with CommonAlertDialog.
 */
package unnamed;

public class RegisterPromptDialog extends CommonAlertDialog {
    @Override
    protected final String getDescription() {
        return "你已完成一次练习，建议立即注册，将练习数据永久保存到你的帐号";
    }

    @Override
    protected final String getPositiveText() {
        return "立即注册";
    }

    @Override
    protected final String getNegativeText() {
        return "不用了";
    }

    @Override
    protected final boolean isCancelable2() {
        return false;
    }
}
