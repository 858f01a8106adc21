/*
 * NoNegativeAlertDialog subclass that shows the tip_quiz_range_force text.
 */
package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

public class QuizRangeForceDialog extends NoNegativeAlertDialog {
    @Override
    protected final String getDescription() {
        return getString(R.string.tip_quiz_range_force);
    }
}
