/*
 * A vertical section with a title that lists recommended exercises. showExercises builds one
 * ExerciseReportItem per list entry and copies the section, course, position and tuple into it. It
 * fills the row's name, description and meta labels, then follows each row with a themed divider.
 * The divider height is read once at initialisation. applyTheme colours the title and the divider
 * view with R.id.divider in the inflated layout.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.data.exercise.ExerciseTuple;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.Collection;
import java.util.List;

public final class ExerciseSection extends FbLinearLayout {

    @ViewId(id = R.id.title)
    private TextView titleView;

    private int dividerHeight;

    public ExerciseSection(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater layoutInflater, AttributeSet attributeSet) {
        super.initAttributes(context, layoutInflater, attributeSet);
        layoutInflater.inflate(R.layout.view_recommend_exercise_section, this);
        ViewInjector.injectViews(this, this);

        setOrientation(VERTICAL);
        // Read once here so every divider added by showExercises gets the same pixel height.
        dividerHeight = getResources().getDimensionPixelOffset(R.dimen.divider_height);
    }

    public final void showExercises(int sectionId, long courseId, List<ExerciseTuple> items) {
        // An empty list adds nothing. Rows are appended after any children already present, so
        // repeated calls make the section longer.
        if (!CollectionUtils.isEmpty((Collection) items)) {
            for (int k = 0; k < items.size(); k++) {
                ExerciseTuple tuple = items.get(k);
                ExerciseReportItem iview = new ExerciseReportItem(getContext());
                addView(iview, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // A null entry still gets an unfilled row and a divider, and later entries keep
                // their own list index k.
                if (tuple != null) {
                    iview.index = k;
                    iview.sectionId = sectionId;
                    iview.courseId = courseId;
                    iview.tuple = tuple;
                    iview.nameView.setText(tuple.getName());
                    iview.descriptionView.setText(tuple.getDescription());
                    // The meta line shows the question count, 0 when the id list is null, and the
                    // difficulty to one decimal, e.g. 3.14 shows as 3.1.
                    iview.metaView.setLabelAndContent(null, new String[]{
                            String.format("共%d小题", iview.tuple.getQuestionIds() == null ? 0 : iview.tuple.getQuestionIds().size()),
                            String.format("难度%.1f", iview.tuple.getDifficulty())});
                }
                View divider = new View(getContext());
                addView(divider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight));
                // Dividers created here carry no id, so they are themed directly as they are
                // added.
                getThemePlugin().applyBackgroundColor(divider, R.color.div_001);
            }
        }
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor((View) titleView, R.color.bg_003);
        getThemePlugin().applyTextColor(titleView, R.color.text_013);
        getThemePlugin().applyBackground(this, R.id.divider, R.color.div_001);
    }
}
