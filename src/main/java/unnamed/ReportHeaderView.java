/*
 * Builds the header from an inflated layout and then fills its annotated fields by injection.
 * Theming colors the background and the three texts, but only once those fields exist.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.ui.magic.MagicIntView;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * Header of a sprint course's keypoint tree: the user's forecast score out of the full mark and
 * the course title; tapping it opens the user report.
 */
public final class ReportHeaderView extends FbLinearLayout {
    @ViewInject(id = R.id.text_score)
    public MagicIntView scoreView;
    @ViewInject(id = R.id.text_full_mark)
    public TextView fullMarkView;
    @ViewInject(id = R.id.text_title)
    public TextView titleView;

    public ReportHeaderView(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // Inflating with this view as the root attaches the layout's children here, so the
        // injection below can find their ids.
        inflater.inflate(R.layout.practice_view_report_header, this);
        ViewInjector.injectViews(this, this);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // applyTheme may run while the fields are still null, before injection. The titleView
        // check skips theming then, since all four calls below need the injected views.
        if (titleView != null) {
            getThemePlugin().applyBackgroundVariant(this, R.color.bg_003);
            getThemePlugin().applyTextColor(scoreView, R.color.text_013);
            getThemePlugin().applyTextColor(fullMarkView, R.color.text_013);
            getThemePlugin().applyTextColor(titleView, R.color.text_013);
        }
    }
}
