/*
 * Step posted for an HTTP 408 during login, after the expired-code event is logged; it shows the
 * code-outdated toast.
 */
package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

final class VericodeOutdateStep extends LoginStep {
    final AccountLoginApi owner;

    VericodeOutdateStep(AccountLoginApi owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public final void execute() {
        ToastUtils.showToast(R.string.tip_vericode_outdate, false);
    }
}
