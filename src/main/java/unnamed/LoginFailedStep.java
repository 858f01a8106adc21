/*
 * Step posted for general request failures; it only shows the login-failed toast.
 */
package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

final class LoginFailedStep extends LoginStep {
    final AccountLoginApi owner;

    LoginFailedStep(AccountLoginApi owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public final void execute() {
        ToastUtils.showToast(R.string.tip_login_failed, false);
    }
}
