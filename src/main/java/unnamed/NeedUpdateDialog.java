/*
 * Configures a non-cancelable alert from string resources: a title, a message, one confirm text
 * and a null negative text, with isCancelable2 returning false.
 */
package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

/**
 *
 * 强制更新对话框.
 *
 */
public class NeedUpdateDialog extends CommonAlertDialog {

    @Override
    protected final String getTitle() {
        return getString(R.string.need_update_dialog_title);
    }

    @Override
    protected final String getDescription() {
        return getString(R.string.need_update_dialog_message);
    }

    @Override
    protected final String getPositiveText() {
        return getString(R.string.need_update_dialog_ok);
    }

    @Override
    protected final String getNegativeText() {
        return null;
    }

    @Override
    protected final boolean isCancelable2() {
        return false;
    }

}
