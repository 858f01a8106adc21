/*
 * Starts a trial session from the landing screen. A click stops with a toast when offline or when
 * the password cannot be built. Otherwise it starts location updates, reuses or creates a trial
 * token, sets a fake user with that token and flags trial mode in the logger. It then sends the
 * trial registration through TrialLoginCallback and starts the login flow at once, without waiting
 * for the reply.
 */
package com.vallenix.android.s.activity.portal;

import android.view.View;

import com.vallenix.android.s.data.User;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.AppPreferences;
import unnamed.ClickFrogListener;
import unnamed.DeviceUtils;
import unnamed.FrogLogger;
import unnamed.LoadingController;
import unnamed.LocationManager2;
import unnamed.LoginFlow;
import unnamed.LogUtils;
import unnamed.RsaUtils;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UserLogic;

final class TrialClickListener extends ClickFrogListener {
    final LoginRegisterActivity activity;

    TrialClickListener(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final String getFrogAction() {
        return "try";
    }

    @Override
    public final void onClick(View view) {
        super.onClick(view);
        if (!DeviceUtils.isNetworkConnected()) {
            ToastUtils.showToast(R.string.network_not_available, false);
            return;
        }
        LocationManager2.getInstance().start(activity.getMainLooper());

        String trialToken = AppPreferences.getInstance().getTrialUserToken();
        if (StringUtils.isBlank(trialToken)) {
            trialToken = AppPreferences.getInstance().createTrialUserToken();
        }
        String encryptedPassword = null;
        try {
            // The password is the token with "ape-" in front, then RSA-encrypted; token "abc" is
            // encrypted as "ape-abc". An exception is only logged and leaves the result null, so
            // the blank check below stops the trial.
            encryptedPassword = RsaUtils.encrypt(String.format("ape-%s", trialToken));
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(activity, "", e);
        }
        if (StringUtils.isBlank(encryptedPassword)) {
            ToastUtils.showToast("无法试用", false);
            return;
        }

        UserLogic.getInstance().setUser(User.fakeUser(trialToken));
        FrogLogger.getInstance().setTrialLogin(true);

        TrialLoginCallback callback = new TrialLoginCallback(this, encryptedPassword);
        // The reply arrives later in TrialLoginCallback, which replaces the fake user on success
        // or logs out on failure.
        callback.call((LoadingController) null);

        LoginFlow.startLoginFlow(activity, false, true, null);
    }

}
