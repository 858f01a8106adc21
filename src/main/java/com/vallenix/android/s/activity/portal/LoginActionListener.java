/*
 * Bridges the login fragments to LoginActivity. Through this host the fragments query and drive
 * the pager, the title bar and the saved account. Login requests go to the activity's
 * SharedLoginHelper with a LoginResultCallback that carries the page path. Its only state is the
 * activity reference.
 */
package com.vallenix.android.s.activity.portal;

import com.vallenix.android.common.util.ApeRegUtils;
import com.vallenix.android.common.util.ApeRegUtils.AccountType;
import com.vallenix.android.common.util.ApeRegUtils.LoginType;
import com.vallenix.android.s.activity.portal.LoginPagerAdapter.PageType;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.LoginHost;
import unnamed.UserLogic;

/**
 * 作为LoginHost的实现，为登录操作过程提供前台参数以及回调接口
 */
final class LoginActionListener implements LoginHost {
    final LoginActivity activity;

    LoginActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean isPendingPage(int index) {
        return activity.pager.getCurrentItem() == index;
    }

    @Override
    public final void clearPendingPage(int index) {
        // Same title and focus handling as PageChangeListener.onPageSelected; any index other than
        // the code page is treated as the password page.
        if (index == PageType.VERICODE.ordinal()) {
            activity.titleBar.setTitle(R.string.login_register);
            if (activity.codeLoginFragment != null) {
                activity.codeLoginFragment.validateAndFocus();
            }
        } else {
            activity.titleBar.setTitle(R.string.login);
            if (activity.passwordLoginFragment != null) {
                activity.passwordLoginFragment.validateAndFocus();
            }
        }
    }

    @Override
    public final String getSavedAccount(AccountType accountType) {
        String account = UserLogic.getInstance().getLoginAccount();
        // A null type means no filter. Otherwise a mismatch yields an empty string: for example, a
        // saved mobile account requested with a different AccountType returns "" rather than the
        // account.
        if (accountType != null && accountType != ApeRegUtils.getAccountType(account)) {
            return "";
        }
        return account;
    }

    @Override
    public final void login(AccountType accountType, String account
            , LoginType loginType, String password, String pagePath) {

        LoginResultCallback callback = new LoginResultCallback(this, pagePath);
        // hasFromSource tells the helper whether the screen was opened with a "from" extra.
        activity.shareLoginManager.login(activity.hasFromSource(), accountType, account, loginType, password, callback);
    }

    @Override
    public final void switchToCodeLogin() {
        activity.switchLoginPage();
    }

}
