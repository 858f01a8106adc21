/*
 * Draws one row of the exercise keypoint tree. On creation it inflates its layout, injects the
 * annotated child views and tags itself with the row id that the tree view expects. bind fills the
 * title, builds a description from the question and correct counts, and sets the level indicator's
 * lines, then reapplies the theme. applyTheme colors the title and description through the theme
 * plugin.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.data.exercise.ExerciseKeypointReport;
import com.vallenix.android.gaozhong.ui.treeview.TreeLevelIndicator;
import com.gaokao.shensoiagpwioqetwt.R;

public final class ExerciseKeypointItemView extends FbLinearLayout {

    @ViewId(id = R.id.tree_level_indicator)
    private TreeLevelIndicator levelIndicator;

    @ViewId(id = R.id.text_title)
    private TextView titleView;

    @ViewId(id = R.id.text_desc)
    private TextView descView;

    public ExerciseKeypointItemView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);

        // Inflate first so that the @ViewId children exist when injectViews runs.
        inflater.inflate(R.layout.adapter_exercise_capacity_tree, this);
        ViewInjector.injectViews(this, this);
        // Must match ExerciseKeypointTreeView.getItemResId.
        setId(R.id.adapter_exercise_capacity_tree);
    }

    public final void bind(ExerciseKeypointReport capacity, int level, boolean showFirstLine, boolean showLastLine, boolean showBottomLine) {
        TextViewUtils.setTextWithOptionalTag(getContext(), titleView, capacity.getName(),
                capacity.isOptional());
        // Giant-only entries show " - " in place of both the correct count and the rate.
        String correctNum = capacity.isGiantOnly() ? " - " : String.valueOf(capacity.getCorrectCount());
        // The rate is a rounded percentage: 7 correct out of 9 questions gives 700 / 9 = 77.78,
        // which rounds to 78.
        String rightRate = capacity.isGiantOnly() ? " - " : String.valueOf(Math.round(((float) (100 * capacity.getCorrectCount())
                / (float) capacity.getQuestionCount())));
        descView.setText(getContext().getString(R.string.capacity_tree_item_desc, capacity.getQuestionCount(), correctNum, rightRate));
        // The fourth flag is level > 0, so root rows always pass false and nested rows pass true.
        levelIndicator.setLevel(level, showFirstLine, showLastLine, level > 0, showBottomLine);
        // Reapplies the theme colors after the texts have changed.
        ThemeUtils.applyTheme(this);
    }

    @Override
    public final void applyTheme() {
        ThemePlugin theme = ThemePlugin.getInstance();
        theme.applyTextColor(titleView, R.color.text_keypoint_tree_title);
        theme.applyTextColor(descView, R.color.text_keypoint_tree_desc);
    }
}
