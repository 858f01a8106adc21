/*
 * Alert for leaving quiz range settings, showing tip_quiz_range_exit_warning with a do_not_save
 * positive label.
 */
package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

public class QuizRangeExitDialog extends CommonAlertDialog {
    @Override
    protected final String getDescription() {
        return getString(R.string.tip_quiz_range_exit_warning);
    }

    @Override
    protected final String getPositiveText() {
        return getString(R.string.do_not_save);
    }
}
