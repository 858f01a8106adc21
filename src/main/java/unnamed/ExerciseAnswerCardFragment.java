/*
 * Answer card for an exercise that is still being taken. It adds a commit button that submits the
 * answers and refreshes the card on update.answer broadcasts as well as on the broadcasts handled
 * by the base class. It also recolours its container, title and button when the theme changes.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * 答题卡
 */
public class ExerciseAnswerCardFragment extends BaseAnswerCardFragment implements ThemeAware {
    @ViewId(R.id.container)
    private View container;
    @ViewId(R.id.text_name)
    private TextView nameView;
    @ViewId(R.id.btn_commit)
    private Button commitButton;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The base class catches failures only after its own super call, so failures from that
        // call are caught here; either way the commit button is then left without a listener.
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
            Logger2.logErrorWithThrowable(this, "", e);
            return;
        }

        // Submitting casts the data source, so this card works only with a ChapterDataSource; any
        // other source throws when the button is tapped.
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ChapterDataSource) dataSource).submit();
            }
        });
    }

    @Override
    public final BroadcastRouter createThemeReceiver() {
        return super.createThemeReceiver().addRoute("update.answer", this);
    }

    @Override
    public final void onReceive(Intent intent) {
        // Handles only update.answer here; collect and comment updates go through the base class,
        // which refreshes the card in the same way.
        if (intent.getAction().equals("update.answer")) {
            refreshTheme();
        } else {
            super.onReceive(intent);
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_question_answer_card;
    }

    /**
     * Each colour is applied after the parent's theme change, so these values replace anything the
     * parent set on the same views.
     */
    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();
        ThemePlugin.getInstance().applyBackgroundVariant(container, R.color.bg_window_answer_card);
        ThemePlugin.getInstance().applyBackgroundVariant((View) nameView, R.color.bg_question_title_default);
        ThemePlugin.getInstance().applyTextColor(nameView, R.color.text_content);

        ThemePlugin.getInstance().applyBackgroundVariant((View) commitButton, R.color.bg_btn);
        ThemePlugin.getInstance().applyTextColor(commitButton, R.color.text_btn);
    }
}
