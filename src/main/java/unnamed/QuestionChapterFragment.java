/*
 * Fragment that shows a chapter title and description taken from its arguments Bundle. Views are
 * bound with @BindView from fragment_question_chapter, filled in onViewCreated and recolored by
 * applyTheme through ThemePlugin.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.gaokao.shensoiagpwioqetwt.R;

public final class QuestionChapterFragment extends BaseFragment {
    @BindView(R.id.container)
    private View container;
    @BindView(R.id.deco_title)
    private View decoTitle;
    @BindView(R.id.text_title)
    private TextView titleText;
    @BindView(R.id.text_desc)
    private TextView descText;

    /**
     * The "title" and "desc" keys here must match those read in onViewCreated; a fragment built
     * without this method has no arguments, and getArguments() then returns null.
     */
    public static QuestionChapterFragment newInstance(final String title, final String desc) {
        final QuestionChapterFragment fragment = new QuestionChapterFragment();
        final Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("desc", desc);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final View createContentView(final LayoutInflater inflater, final ViewGroup container) {
        return inflater.inflate(R.layout.fragment_question_chapter, container, false);
    }

    @Override
    protected final void onViewCreated() {
        super.onViewCreated();
        this.titleText.setText(this.getArguments().getString("title"));
        this.descText.setText(this.getArguments().getString("desc"));
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackgroundVariant(this.container, R.color.bg_002);
        ThemePlugin.getInstance().applyBackgroundVariant(this.decoTitle, R.color.bg_bar);
        ThemePlugin.getInstance().applyTextColor(this.titleText, R.color.text_013);
        ThemePlugin.getInstance().applyTextColor(this.descText, R.color.text_035);
    }
}
