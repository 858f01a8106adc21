package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

/**
 * Alert with no negative button, shown when the lock screen record is asked for before any lock
 * screen question was done.
 */
public class NoLockScreenQuestionDialog extends NoNegativeAlertDialog {
    @Override
    protected final String getDescription() {
        // The text comes from resources, so it follows the locale.
        return getString(R.string.tip_lock_screen_no_record);
    }
}
