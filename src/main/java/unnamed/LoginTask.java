/*
 * Background half of the login flow. doInBackground picks the next screen and logs the login
 * outcome, then onPostExecute runs on the main thread. When checkProfileFirst is set and
 * isTrialUser holds, the user goes straight to home or welcome with no event logged. Otherwise the
 * task runs LoginFlow.routeAfterLogin and falls back to home or welcome when nothing was opened.
 */
package unnamed;

import android.os.AsyncTask;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.util.ApeRegUtils.LoginType;

/**
 * Runs the post-login routing off the main thread and always dismisses the login dialogs once it
 * finishes.
 */
final class LoginTask extends AsyncTask {
    final boolean checkProfileFirst;
    final FbActivity activity;
    final boolean fromBind;
    final LoginType loginType;

    LoginTask(boolean checkProfileFirst, FbActivity activity, boolean fromBind, LoginType loginType) {
        super();
        this.checkProfileFirst = checkProfileFirst;
        this.activity = activity;
        this.fromBind = fromBind;
        this.loginType = loginType;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return doLoginFlow();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // doLoginFlow always returns null, so the cast cannot fail.
        super.onPostExecute((Void) result);
        LoginFlow.showLoginScreens(this.activity);
    }

    private Void doLoginFlow() {
        boolean opened = false;
        if (this.checkProfileFirst && UserLogic.getInstance().isTrialUser()) {
            ActivityNavigator.goHomeOrWelcome(this.activity);
        } else {
            try {
                opened = LoginFlow.routeAfterLogin(this.activity, this.fromBind);
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable(LoginFlow.class, "", e);
                LogoutManager.getInstance();
                opened = false;
                LogoutManager.clearAllData();
            }
            if (!opened) {
                ActivityNavigator.goHomeOrWelcome(this.activity);
            }
            String action = null;
            // Verification-code, password and token logins each map to an event name; any other or
            // null type logs nothing.
            if (loginType == LoginType.VERICODE) {
                action = "LoginRegister/CodeLogin";
            } else if (loginType == LoginType.PASSWORD) {
                action = "LoginRegister/PasswordLogin";
            } else if (loginType == LoginType.TOKEN) {
                action = "Login/ShareLogin";
            }
            if (action != null) {
                FrogLogger logger = FrogLogger.getInstance();
                // opened being true means the profile editor was shown, so the event records
                // profilebroken.
                logger.logEvent(action, opened ? "profilebroken" : "profilefull");
            }
        }
        return null;
    }
}
