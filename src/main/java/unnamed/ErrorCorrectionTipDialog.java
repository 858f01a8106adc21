/*
 * Supplies the title, centered description and button texts for an alert dialog about an
 * error-correction limit, choosing the message template from the "type" argument and filling it
 * with the "count" argument.
 */
package unnamed;

import android.view.Gravity;

import com.vallenix.android.gaozhong.fragment.question.UniQuestionMaterialErrorCorrectionFragment;

public class ErrorCorrectionTipDialog extends CommonAlertDialog {
    private final String lineErrorMessage = "每行最多修改%d处。";
    private final String totalErrorMessage = "本题只有%d处错误。";

    @Override
    protected int getDescriptionGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected String getTitle() {
        return "提示";
    }

    @Override
    protected String getDescription() {
        // When "type" equals the ordinal of EXCEED_TOTAL, totalErrorMessage is used; any other
        // value falls back to lineErrorMessage. In both cases "count" fills the single %d.
        return String
                .format(getArguments().getInt("type") == UniQuestionMaterialErrorCorrectionFragment.CorrectionState.EXCEED_TOTAL
                        .ordinal() ? totalErrorMessage : lineErrorMessage,
                        getArguments().getInt("count"));
    }

    @Override
    protected String getNegativeText() {
        return null;
    }
}
