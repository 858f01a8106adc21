package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

/**
 * Alert with no negative button, shown when the last subject of the lock screen would be
 * unchecked: at least one must stay.
 */
public class EnableLockScreenDialog extends NoNegativeAlertDialog {
    @Override
    protected final String getDescription() {
        return getString(R.string.tip_lock_screen_subject_required);
    }
}
