/*
 * Two-button alert whose texts come from static fields that setArguments must fill before it
 * shows; every instance shares them. When hasPassword is true it says the account is not
 * registered and offers "去注册". When it is false it says no login password is set and offers
 * "验证码登录". Both buttons log a click under statsPage with fromPage as its source.
 */
package unnamed;

public class NoPasswordDialog extends CommonAlertDialog {
    private static String title;
    private static boolean hasPassword;
    private static String fromPage;
    private static String statsPage;

    @Override
    protected final String getDescription() {
        return title + (hasPassword ? " 还没有注册" : " 还没有设置登录密码");
    }

    @Override
    protected final String getPositiveText() {
        return hasPassword ? "去注册" : "验证码登录";
    }

    @Override
    protected final String getNegativeText() {
        return "取消";
    }

    @Override
    protected final void onPositiveClick() {
        super.onPositiveClick();
        FrogLogger.getInstance().logClickWithFrom(statsPage, "codelogin", fromPage);
    }

    @Override
    protected final void onNegativeClick() {
        super.onNegativeClick();
        FrogLogger.getInstance().logClickWithFrom(statsPage, "cancel", fromPage);
    }

    public static void setArguments(String title, boolean hasPassword, String fromPage, String statsPage) {
        NoPasswordDialog.title = title;
        NoPasswordDialog.hasPassword = hasPassword;
        NoPasswordDialog.fromPage = fromPage;
        NoPasswordDialog.statsPage = statsPage;
    }
}
