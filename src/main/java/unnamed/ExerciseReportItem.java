/*
 * A clickable row showing one recommended exercise. ExerciseSection sets the package-private
 * fields and text views after construction. A click then logs the item and starts exercise
 * creation from the tuple's name, question ids, keypoint and course. If the host screen is a
 * ReportActivity, the click also finishes it. applyTheme colours the row, its texts and the action
 * arrow.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.activity.question.ReportActivity;
import com.vallenix.android.gaozhong.api.question.CreateExerciseApi.CreateExerciseForm;
import com.vallenix.android.gaozhong.data.exercise.ExerciseTuple;
import com.vallenix.android.s.markedquestion.ui.QuestionMetaView;
import com.gaokao.shensoiagpwioqetwt.R;

public final class ExerciseReportItem extends FbLinearLayout {

    @ViewId(id = R.id.name)
    TextView nameView;

    @ViewId(id = R.id.description)
    TextView descriptionView;

    @ViewId(id = R.id.meta_view)
    QuestionMetaView metaView;

    @ViewId(id = R.id.action_view)
    private TextView actionView;

    /**
     * Position of this row in the list handed to ExerciseSection.showExercises, reported in the
     * click log.
     */
    int index;
    int sectionId;
    ExerciseTuple tuple;
    long courseId;

    public ExerciseReportItem(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater layoutInflater, AttributeSet attributeSet) {
        super.initAttributes(context, layoutInflater, attributeSet);
        layoutInflater.inflate(R.layout.view_recommend_exercise_item, this);
        // Injection must follow inflation so the annotated fields resolve to views of the inflated
        // layout.
        ViewInjector.injectViews(this, this);

        setOrientation(VERTICAL);
        final int padding = Dimens2.marginNormal;
        setPadding(padding, padding, padding, padding);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A row whose tuple was never set ignores clicks.
                if (tuple != null) {
                    FrogLogger.getInstance().logRecommendItemClick(
                            index, sectionId, tuple, "ExerciseReport", "recommend");
                    // The tuple's question ids are converted from an Integer array to an int array
                    // for the recommend form; -1 is passed as the last launch argument.
                    IntentLaunchers.startCreateExercise(getContext(), sectionId,
                            CreateExerciseForm.genRecommendQuestionForm(tuple.getName(),
                                    ArrayUtils.toIntArray(tuple.getQuestionIds().toArray(new Integer[0])),
                                    tuple.getKeypointId(), courseId), -1);
                    // Only a ReportActivity host is finished after the launch; any other host
                    // stays on screen.
                    if (getContext() instanceof ReportActivity) {
                        ((ReportActivity) getContext()).finishSuper();
                    }
                }
            }
        });
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor(this, R.color.bg_002);
        getThemePlugin().applyTextColor(nameView, R.color.text_013);
        getThemePlugin().applyTextColor(descriptionView, R.color.text_035);
        getThemePlugin().applyTextColor(actionView, R.color.text_005);
        getThemePlugin().applyRightDrawable(actionView, R.drawable.icon_arrow_right);
    }
}
