/*
 * List row for exercise history that shows either a section header or an exercise entry, chosen
 * per bound item. The layout is inflated and its views injected in initAttributes, which must run
 * before bind or applyTheme touch those fields. For an entry, the description combines the cached
 * course name, the formatted update date, the difficulty, the question count, and either the
 * correct count or an unfinished note.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.s.data.exercise.ExerciseInfo;
import com.gaokao.shensoiagpwioqetwt.R;

public final class ExerciseHistoryItemView extends FbFrameLayout {
    @ViewId(id = R.id.section) private TextView sectionText;
    @ViewId(id = R.id.item) private ViewGroup itemContainer;
    @ViewId(id = R.id.text_title) private TextView titleText;
    @ViewId(id = R.id.text_desc) private TextView descText;
    @ViewId(id = R.id.divider) private View divider;

    public ExerciseHistoryItemView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater,
                                        AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(R.layout.misc_adapter_exercise_history, this);
        ViewInjector.injectViews(this, this);
    }

    /**
     * A null item leaves the row showing whatever was bound last.
     */
    public final void bind(SelectableItem<ExerciseInfo> item) {
        if (item != null) {
            // Here enabled marks a header: only its text is shown and the entry container is
            // hidden, and an entry does the reverse.
            if (item.enabled) {
                sectionText.setText(item.text);
                sectionText.setVisibility(View.VISIBLE);
                itemContainer.setVisibility(View.GONE);
            } else {
                ExerciseInfo itemData = item.value;
                String title = itemData.getTitle();
                titleText.setText(title);

                String courseName = CourseCache.getInstance().getCourseName(
                        itemData.getCourseId());
                String date = DateUtils.formatDate(itemData.getUpdatedTime());

                String descStr;
                // Example: a submitted exercise with difficulty 2.5, 10 questions and 8 correct
                // ends with "难度2.5，共10道，做对8道".
                if (itemData.isSubmitted()) {
                    descStr = String.format("%s，%s，难度%.1f，共%d道，做对%d道", courseName, date,
                            itemData.getDifficulty(), itemData.getQuestionCount(),
                            itemData.getCorrectCount());
                } else {
                    descStr = String.format("%s，%s，难度%.1f，共%d道，没做完", courseName, date,
                            itemData.getDifficulty(), itemData.getQuestionCount());
                }
                descText.setText(descStr);
                itemContainer.setVisibility(View.VISIBLE);
                sectionText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().setBackground(this, R.color.bg_002);
        getThemePlugin().setTextColor(titleText, R.color.text_013);
        getThemePlugin().setTextColor(descText, R.color.text_020);
        getThemePlugin().setBackground(divider, R.color.bg_003);
        getThemePlugin().setBackground((View) sectionText, R.color.bg_003);
    }
}
