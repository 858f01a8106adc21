/*
 * Configures the shared-account login that LoginActivity.checkShareLogin starts. It names
 * SharedLoginDialog, with arguments built from the shared app key, a page path of "SharedLogin"
 * and a timeout of 2000. When the helper reports an account, onAccountChanged moves the pager to
 * the password page, fills the account there and logs the start event.
 */
package com.vallenix.android.s.activity.portal;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.vallenix.android.s.activity.portal.LoginPagerAdapter.PageType;

import unnamed.FrogLogger;
import unnamed.LoginConfig;
import unnamed.SharedAccountInfo;
import unnamed.SharedLoginDialog;

final class ShareLoginCallback extends LoginConfig {
    final LoginActivity activity;
    final SharedAccountInfo shareInfo;

    ShareLoginCallback(LoginActivity activity, SharedAccountInfo shareInfo) {
        this.activity = activity;
        this.shareInfo = shareInfo;
    }

    @Override
    public final void onAccountChanged(String account) {
        int currentItem = activity.pager.getCurrentItem();
        int passwaordLogin = PageType.PASSWORD.ordinal();
        // The page changes only when it differs, so an already shown password page is left as is.
        if (passwaordLogin != currentItem) {
            activity.pager.setCurrentItem(passwaordLogin);
        }
        // This relies on checkShareLogin starting the shared login only after both fragments
        // exist.
        activity.passwordLoginFragment.fillAccount(account);
        FrogLogger.getInstance().logEvent("Login/ShareLogin", "start");
    }

    @Override
    public final String getPagePath() {
        return "SharedLogin";
    }

    @Override
    public final Class<? extends DialogFragment> getFragmentClass() {
        return SharedLoginDialog.class;
    }

    @Override
    public final Bundle getArguments() {
        return SharedLoginDialog.newArguments(shareInfo.appKey);
    }

    @Override
    public final long getTimeout() {
        return 2000;
    }

}
