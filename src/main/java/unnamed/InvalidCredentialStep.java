/*
 * Reports a rejected credential with a page-path log event and a toast.
 */
package unnamed;

import com.vallenix.android.common.util.ApeRegUtils;
import com.gaokao.shensoiagpwioqetwt.R;

final class InvalidCredentialStep extends LoginStep {
    final AccountLoginApi owner;

    InvalidCredentialStep(AccountLoginApi owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public final void execute() {
        // Verification-code logins get the code-specific event and message; every other login
        // type, including token, gets the password ones.
        if (owner.loginType == ApeRegUtils.LoginType.VERICODE) {
            FrogLogger.getInstance().logEvent(owner.config.getPagePath(), "wrongcode");
            ToastUtils.showToast(R.string.tip_vericode_invalid, false);
        } else {
            FrogLogger.getInstance().logEvent(owner.config.getPagePath(), "wrongpassword");
            ToastUtils.showToast(R.string.tip_password_invalid, false);
        }
    }
}
