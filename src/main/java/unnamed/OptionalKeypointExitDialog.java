/*
 * Alert for leaving optional keypoint settings, showing tip_optional_keypoint_exit_warning with a
 * do_not_save positive label.
 */
package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

public class OptionalKeypointExitDialog extends CommonAlertDialog {
    @Override
    protected final String getDescription() {
        return getString(R.string.tip_optional_keypoint_exit_warning);
    }

    @Override
    protected final String getPositiveText() {
        return getString(R.string.do_not_save);
    }
}
