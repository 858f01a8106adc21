/*
 * Step posted for an HTTP 403 during login; it shows the too-often toast after the dialog is
 * dismissed.
 */
package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

final class TooOftenStep extends LoginStep {
    final AccountLoginApi owner;

    TooOftenStep(AccountLoginApi owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public final void execute() {
        ToastUtils.showToast(R.string.tip_account_login_too_often, false);
    }
}
