/*
 * Answer card for viewing solutions: it uses the solution layout and recolours its container and
 * title when the theme is applied, and it adds no commit action.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.gaokao.shensoiagpwioqetwt.R;

public class SolutionAnswerCardFragment extends BaseAnswerCardFragment {
    @ViewId(R.id.container)
    private View container;
    @ViewId(R.id.text_name)
    private TextView nameView;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_solution_answer_card;
    }

    /**
     * Runs after the parent's theme, so these two colours replace whatever the parent set on the
     * same views.
     */
    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackgroundVariant(container, R.color.bg_window);
        ThemePlugin.getInstance().applyTextColor(nameView, R.color.text_content);
    }
}
