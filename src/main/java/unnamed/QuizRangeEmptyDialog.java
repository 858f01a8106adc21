/*
 * NoNegativeAlertDialog subclass that shows the tip_quiz_range_empty text.
 */
package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

public class QuizRangeEmptyDialog extends NoNegativeAlertDialog {
    @Override
    protected final String getDescription() {
        return getString(R.string.tip_quiz_range_empty);
    }
}
