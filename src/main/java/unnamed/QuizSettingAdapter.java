/*
 * Renders a filtered list of SelectableItem<UserInfo.Quiz> entries as QuizSettingView rows of two
 * kinds. Enabled items become section letter headers, and all other items show a quiz. getView
 * reuses the passed-in view or creates a new one. It then sets the visibility of the container,
 * letter and progress views on every call, so a recycled row never keeps the layout of its
 * previous kind.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.s.activity.misc.QuizSettingActivity;
import com.vallenix.android.s.data.UserInfo;
import com.gaokao.shensoiagpwioqetwt.R;

public final class QuizSettingAdapter extends FilteredListAdapter {
    final QuizSettingActivity activity;

    private QuizSettingAdapter(QuizSettingActivity activity) {
        this.activity = activity;
    }

    public QuizSettingAdapter(QuizSettingActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = new QuizSettingView(this.activity);
        }
        SelectableItem<UserInfo.Quiz> item = (SelectableItem) getItem(position);
        QuizSettingView itemView = (QuizSettingView) view;
        if (item.enabled) {
            String text = item.text;
            // An item whose text is "@" is labelled "GPS定位" in place of its raw text.
            if ("@".equals(text)) {
                text = "GPS定位";
            }
            itemView.findViewById(R.id.quiz_container).setVisibility(8);
            itemView.findViewById(R.id.letter).setVisibility(0);
            ((TextView) itemView.findViewById(R.id.letter)).setText(text);
            itemView.findViewById(R.id.progress).setVisibility(8);
            QuizSettingActivity quizSettingActivity = this.activity;
            QuizSettingActivity.getThemePlugin().applyBackgroundVariant(itemView.findViewById(R.id.letter), R.color.bg_list_section);
        } else {
            itemView.findViewById(R.id.quiz_container).setVisibility(0);
            itemView.findViewById(R.id.letter).setVisibility(8);
            itemView.findViewById(R.id.progress).setVisibility(8);
            itemView.setQuiz((UserInfo.Quiz) item.value);
            // Only a quiz whose name equals "定位中" shows the progress view; every other quiz row
            // keeps it GONE.
            if ("定位中".equals(((UserInfo.Quiz) item.value).getName())) {
                itemView.findViewById(R.id.progress).setVisibility(0);
            }
        }
        return view;
    }
}
