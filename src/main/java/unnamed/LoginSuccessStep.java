/*
 * Continues into LoginFlow after a successful login, passing on whether a bind matched the current
 * user and the login type.
 */
package unnamed;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.util.ApeRegUtils;

final class LoginSuccessStep extends LoginStep {
    final boolean bound;
    final AccountLoginApi owner;

    LoginSuccessStep(AccountLoginApi owner, boolean bound) {
        super(owner);
        this.bound = bound;
        this.owner = owner;
    }

    @Override
    public final void execute() {
        FbActivity activity = owner.accountLogin.getActivity();
        boolean bound = this.bound;
        ApeRegUtils.LoginType loginType = owner.loginType;
        // The activity is held weakly, so the flow is skipped if it has already been collected.
        if (activity == null) {
            return;
        }
        LoginFlow.startLoginFlow(activity, bound, false, loginType);
    }
}
