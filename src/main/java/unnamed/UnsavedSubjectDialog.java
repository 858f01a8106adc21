package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

/**
 * Warns on leaving the lock-screen subject choice with changes; the positive button discards them.
 */
public class UnsavedSubjectDialog extends CommonAlertDialog {
    @Override
    protected final String getDescription() {
        return "科目已修改，是否保存？";
    }

    @Override
    protected final String getPositiveText() {
        // The positive button reads "do not save" because it discards the changes.
        return getString(R.string.do_not_save);
    }
}
