/*
 * Runs one account login request and turns its outcome into a LoginStep. onStart records the start
 * time and shows the config's progress dialog. Each result handler then calls runStep, which posts
 * a DelayedStep so the dialog stays up for at least the config timeout before it is dismissed and
 * the step runs. On success the user is saved and a LoginSuccessStep is posted without dismissing
 * the dialog, while HTTP statuses, a missing network and other failures each map to their own
 * step.
 */
package unnamed;

import android.os.Handler;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.common.exception.NoNetworkException;
import com.vallenix.android.common.util.ApeRegUtils;
import com.vallenix.android.s.data.User;
import com.vallenix.android.s.data.frog.EventBandSuccess;

final class AccountLoginApi extends LoginApi {
    /**
     * The caller's raw bind flag; the flag given to the superclass is narrower and is true only
     * for a mobile verification-code bind.
     */
    final boolean bindAccount;
    final ApeRegUtils.AccountType accountType;
    final String account;
    final ApeRegUtils.LoginType loginType;
    final String password;
    final LoginConfig config;
    final AccountLogin accountLogin;
    /**
     * Set in onStart and read by runStep to measure how long the progress dialog has been shown.
     */
    long startTime;

    AccountLoginApi(AccountLogin accountLogin, boolean bindAccount, ApeRegUtils.AccountType accountType, String account,
                    ApeRegUtils.LoginType loginType, String password, LoginConfig config, ApeRegUtils.AccountType accountType0,
                    String account0, ApeRegUtils.LoginType loginType0, boolean bindAccount0, String password0) {
        super(bindAccount, accountType, account, loginType, password);
        this.accountLogin = accountLogin;
        this.config = config;
        this.accountType = accountType0;
        this.account = account0;
        this.loginType = loginType0;
        this.bindAccount = bindAccount0;
        this.password = password0;
    }


    @Override
    protected final void onSuccess(Object data) {
        User user = (User)data;
        boolean isLogined = false;
        // When binding, the returned user is compared with the current one: a matching id counts
        // as a completed bind and only cookies are cleared, while a different id clears the stored
        // data instead.
        if (bindAccount) {
            AppPreferences.getInstance().clearTrialUserToken();
            long currentUserId = UserLogic.getInstance().getUser().getId();
            if (user.getId() == currentUserId) {
                isLogined = true;
                FrogLogger.getInstance().logEvent(new EventBandSuccess(config.getAccountKey()));
                LogoutManager.getInstance().clearCookies();
            } else {
                LogoutManager.getInstance().clearData(false);
            }
        }
        UserLogic.getInstance().saveUser(account, user);
        if (loginType == ApeRegUtils.LoginType.PASSWORD) {
            UserLogic.getInstance().setLoginAccount(password);
        }
        UserLogic.getInstance().setLoginType(loginType);
        CookieSync.syncCookies();
        AppPreferences.getInstance().markSharedLogin();
        // dismiss is false, so the progress dialog is left open for the success flow; isLogined is
        // true only for a bind that matched the current user.
        this.runStep(false, new LoginSuccessStep(this, isLogined));
    }

    @Override
    protected final void onStart() {
        super.onStart();
        config.onAccountChanged(this.account);
        // Must be set before any runStep call, because the delay is measured from it.
        startTime = System.currentTimeMillis();
        accountLogin.getActivityController().showDialog(config.getFragmentClass(), config.getArguments());
    }

    @Override
    protected final boolean onNoNetwork(NoNetworkException exception) {
        super.onNoNetwork(exception);
        // A missing network only closes the dialog: the step is null, so DelayedStep runs nothing
        // after the dismiss.
        runStep(true, null);
        return true;
    }

    public final boolean onHttpStatusException(HttpStatusException exception) {
        boolean handled = true;
        switch (exception.getStatusCode()) {
            // 400 has no break and shares the invalid-credential handling with 401.
            case 400:

            case 401:
                showInvalidCredential();
                break;
            case 403:
                runStep(true, new TooOftenStep(this));
                break;
            // 404 and 412 get their own popups only for mobile password logins; any other
            // combination shows the invalid-credential toast.
            case 404:
                if (accountType == ApeRegUtils.AccountType.MOBILE && loginType == ApeRegUtils.LoginType.PASSWORD) {
                    runStep(true, new NotRegisterStep(this));
                } else {
                    showInvalidCredential();
                }
                break;
            case 408:
                FrogLogger.getInstance().logEvent(config.getPagePath(), "expiredcode");
                runStep(true, new VericodeOutdateStep(this));
                break;
            case 412:
                if (accountType == ApeRegUtils.AccountType.MOBILE && loginType == ApeRegUtils.LoginType.PASSWORD) {
                    runStep(true, new NoPasswordStep(this));
                } else {
                    showInvalidCredential();
                }
                break;
            default:
                // Unlisted codes go to the superclass, whose return value decides whether the
                // error counts as handled.
                handled = super.onHttpStatusException(exception);
        }
        return handled;
    }

    @Override
    public final void onFailed(ApiException exception) {
        super.onFailed(exception);
        LogUtils.logErrorWithThrowable(this.accountLogin.getActivity(), "", exception);
        if (loginType == ApeRegUtils.LoginType.TOKEN) {
            FrogLogger.getInstance().logEvent("Login/ShareLogin", "fail");
        }
        runStep(true, new LoginFailedStep(this));
    }

    private void showInvalidCredential() {
        runStep(true, new InvalidCredentialStep(this));
    }

    // 保证进度框至少显示 getTimeout() 毫秒后再执行后续步骤
    private void runStep(boolean dismiss, LoginStep step){
        long timeout = config.getTimeout();
        long start = startTime;
        // Example: a timeout of 1000 ms with 300 ms elapsed gives a 700 ms delay; once the timeout
        // has passed, or with a timeout of 0, the delay is 0 and the step is still posted rather
        // than run inline.
        long delay = Math.max(timeout - Math.abs(System.currentTimeMillis() - start), 0L);
       // new Handler() binds to the calling thread's Looper, so runStep has to be called on a
       // thread that has one.
       new Handler().postDelayed(new DelayedStep(this, dismiss, step), delay);
    }
}
