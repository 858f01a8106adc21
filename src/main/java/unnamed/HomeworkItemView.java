/*
 * Builds one homework row. On creation it lays out vertically, inflates its layout, injects its
 * child views and tags itself with the adapter_homework id. bind shows the title, prefixed with a
 * colored tag when there is a new review, then a publish-time line with the question count, then a
 * finished or not-finished status with a matching color and arc progress. applyTheme colors the
 * container background and the name and info texts.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.ui.progress.ArcProgressView;
import com.vallenix.android.s.homework.HomeworkInfo;
import com.gaokao.shensoiagpwioqetwt.R;

public final class HomeworkItemView extends FbLinearLayout {
    @ViewId(id = R.id.container)
    private View container;

    @ViewId(id = R.id.homework_progress)
    private ArcProgressView progressView;

    @ViewId(id = R.id.homework_name)
    private TextView nameView;

    @ViewId(id = R.id.homework_info)
    private TextView infoView;

    @ViewId(id = R.id.homework_status)
    private TextView statusView;

    private final int layoutMode = 2;


    public HomeworkItemView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);

        setOrientation(LinearLayout.VERTICAL);
        inflater.inflate(R.layout.adapter_homework, this);
        ViewInjector.injectViews(this, this);
        setId(R.id.adapter_homework);
    }

    public final void bind(HomeworkInfo homeworkInfo, boolean hasNewReview) {
        // The arc paints are set again on every bind, using the not-finished and finished colors
        // resolved for the current theme.
        progressView.initPaints(getContext(),
                ThemeUtils.getColorId(getContext(), R.color.text_homework_info_not_finished),
                ThemeUtils.getColorId(getContext(), R.color.text_homework_info_finished));
        if (hasNewReview) {
            String name = homeworkInfo.getTitle();
            // Coloring runs from index 0 to the prefix's own length, so only the tag takes
            // text_102 and the title keeps its normal color.
            nameView.setText(
                    SpannableUtils.colorTextWithTheme(getContext(), "【有新批改】" + name, R.color.text_102, 0, "【有新批改】".length())
            );
        } else {
            nameView.setText(homeworkInfo.getTitle());
        }
        String date;
        // Publish time format: today shows only the time, yesterday shows a fixed prefix plus the
        // time, and older days show the date immediately followed by the time with no separator.
        if (DateUtils.isToday(homeworkInfo.getPublishTime())) {
            date = DateUtils.formatTime(homeworkInfo.getPublishTime());
        } else if (DateUtils.isYesterday(homeworkInfo.getPublishTime())) {
            date = "昨天" + DateUtils.formatTime(homeworkInfo.getPublishTime());
        } else {
            date = DateUtils.formatDate(homeworkInfo.getPublishTime()) + DateUtils.formatTime(homeworkInfo.getPublishTime());
        }

        // The info line is the date, a slash, then the question count between fixed labels.
        infoView.setText(date + " / 共"+homeworkInfo.getQuestionCount()+"题");

        // Status values below 2 count as not finished and show progress 0 of 0. Values of 2 and
        // above count as finished and show progress 1 of 1.
        if (homeworkInfo.getStatus() < 2) {
            statusView.setText(getResources().getString(R.string.homework_info_not_finished));
            getThemePlugin().applyTextColor(statusView, R.color.text_homework_info_not_finished);
            progressView.setProgress(0, 0);

        } else {
            statusView.setText(getResources().getString(R.string.homework_info_finished));
            getThemePlugin().applyTextColor(statusView, R.color.text_homework_info_finished);
            progressView.setProgress(1, 1);
        }
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundVariant(container, R.color.bg_window);
        getThemePlugin().applyTextColor(nameView, R.color.text_homework_group_normal);
        getThemePlugin().applyTextColor(infoView, R.color.text_homework_group_light);
    }
}
