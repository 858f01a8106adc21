/*
 * subjectId and iconResId are public fields that are read as they stand. applyTheme colors the
 * name and draws the icon as the name's top drawable, once the injected name text exists.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * One cell of the home subject grid: the subject's icon above its name.
 */
public final class SubjectItemView extends FbLinearLayout {
    @ViewInject(id = R.id.text_name)
    public TextView nameText;
    public int subjectId;
    public int iconResId;

    public SubjectItemView(Context context) {
        super(context);
    }

    @Override
    public void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.practice_view_subject_item, this);
        ViewInjector.injectViews(this, this);
    }

    public int getSubjectId() {
        return subjectId;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Theming is skipped until injection has set nameText.
        if (nameText != null) {
            getThemePlugin().applyTextColor(nameText, R.color.text_007);
            // Zero means no icon has been set, so no top drawable is applied. An icon changed
            // later shows only after applyTheme runs again.
            if (iconResId != 0) {
                getThemePlugin().applyTopDrawable(nameText, iconResId);
            }
        }
    }
}
