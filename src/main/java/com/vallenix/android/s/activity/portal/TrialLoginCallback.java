/*
 * Handles the reply to the trial registration sent by TrialClickListener. Success replaces the
 * fake trial user with the returned user, clears the saved login type and marks shared login in
 * preferences. Failure logs out through the landing activity and shows the network failure notice.
 */
package com.vallenix.android.s.activity.portal;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.s.data.User;

import unnamed.AppPreferences;
import unnamed.AppSessionManager;
import unnamed.LogoutManager;
import unnamed.TrialRegisterApi;
import unnamed.UserLogic;

final class TrialLoginCallback extends TrialRegisterApi {
    final TrialClickListener outer;

    TrialLoginCallback(TrialClickListener outer, String encryptedPassword) {
        super(encryptedPassword);
        this.outer = outer;
    }

    @Override
    protected final void onSuccess(Object object) {
        // The result is cast to User, so anything else delivered here throws.
        User result = (User) object;
        super.onSuccess(result);
        UserLogic.getInstance().setUser(result);
        UserLogic.getInstance().clearLoginType();
        AppPreferences.getInstance().markSharedLogin();
    }

    @Override
    public final void onFailed(ApiException e) {
        super.onFailed(e);
        LogoutManager.getInstance().logout(outer.activity);
        AppSessionManager.getSessionManager().showNetworkFailed();
    }

}
