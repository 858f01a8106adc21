/*
 * A selectable list row that shows a quiz's text and marks the checked state with a right-side
 * drawable. Checkable calls funnel through setChecked, which redraws the mark only when the value
 * changes, and applyTheme redraws it so a theme switch keeps the current mark.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.s.data.UserInfo;
import com.gaokao.shensoiagpwioqetwt.R;

public final class QuizSettingView extends FbLinearLayout implements Checkable {

    @ViewInject(id = R.id.text_quiz)
    private TextView quizText;

    private boolean checked;

    public QuizSettingView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater,
                                        AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(R.layout.misc_adapter_quiz_setting, this, true);
        ViewInjector.injectViews(this, this);
    }

    public final void setQuiz(UserInfo.Quiz quiz) {
        if (quiz != null) {
            // A null quiz leaves the previous text in place.
            quizText.setText(quiz.toString());
        }
    }

    private void updateCheckedIndicator(boolean checked) {
        // Unchecked passes resource id 0 instead of checked_green.
        int rightDrawableId = 0;
        if (checked) {
            rightDrawableId = R.drawable.checked_green;
        }
        getThemePlugin().applyRightDrawable(quizText, rightDrawableId);
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public final void setChecked(boolean checked) {
        // Skipping equal values avoids re-applying the drawable; the initial false state is drawn
        // only by applyTheme, never here.
        if (this.checked != checked) {
            this.checked = checked;
            updateCheckedIndicator(checked);
        }
    }

    @Override
    public final void toggle() {
        setChecked(!checked);
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();

        getThemePlugin().applyTextColor(quizText, R.color.text_013);
        updateCheckedIndicator(checked);
    }
}
