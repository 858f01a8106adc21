/*
 * Promotion prompt that uses the dialog_promotion layout and the promotion_dialog_msg text, with
 * literal button labels and isCancelable2 returning false.
 */
package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

public class PromotionDialog2 extends CommonAlertDialog {
    @Override
    protected final int getLayoutResId() {
        return R.layout.dialog_promotion;
    }

    @Override
    protected final String getDescription() {
        return getString(R.string.promotion_dialog_msg);
    }

    @Override
    protected final String getPositiveText() {
        // Both button labels are string literals, not resources, so resource localization does not
        // apply to them.
        return "给小猿好评 (๑> ₃ <)";
    }

    @Override
    protected final String getNegativeText() {
        return "下次吧";
    }

    @Override
    protected final boolean isCancelable2() {
        return false;
    }
}
