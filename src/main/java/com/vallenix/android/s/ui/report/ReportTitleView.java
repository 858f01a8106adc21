/*
 * Shows the header of an exercise report. bind chooses the two field labels from the homework flag
 * and, for non-homework reports, from whether the course is a sprint course, then fills in the
 * formatted creation time and the report name. The views are inflated and injected in
 * initAttributes, and bind and applyTheme rely on those injected fields.
 */
package com.vallenix.android.s.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.CourseCache;
import unnamed.DateUtils;
import unnamed.DimenUtils;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class ReportTitleView extends FbLinearLayout  {

    @ViewInject(id = R.id.label_time)
    protected TextView labelTime;
    @ViewInject(id = R.id.label_title)
    protected TextView labelTitle;
    @ViewInject(id = R.id.text_time)
    protected TextView textTime;
    @ViewInject(id = R.id.text_title)
    protected TextView textTitle;

    public ReportTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReportTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportTitleView(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes(Context context, LayoutInflater inflater,
            AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        // ViewInjector.injectViews resolves the annotated ids, which exist only after this layout
        // has been inflated, so inflation has to come first.
        inflater.inflate(R.layout.view_report_title, this);

        setOrientation(VERTICAL);
        int padding = DimenUtils.dipToPx(10f);
        setPadding(padding, 0, padding, 0);
        ViewInjector.injectViews(this, this);
    }

    public final void bind(int courseId, ExerciseReport report, boolean isHomework) {
        // The homework flag takes precedence; the CourseCache sprint check is reached only for
        // non-homework reports, and each branch sets both labels.
        if (isHomework) {
            labelTime.setText("完成时间：");
            labelTitle.setText("作业名称：");
        } else {
            if(CourseCache.getInstance().isSprintCourse(courseId)) {
                labelTime.setText("交卷时间：");
                labelTitle.setText("练习类型：");
            } else {
                labelTime.setText("练习时间：");
                labelTitle.setText("练习名称：");
            }
        }
        textTime.setText(DateUtils.formatDate((report.getCreatedTime())));
        textTitle.setText(report.getName());
    }

    @Override
    public void applyTheme() {
        ThemePlugin themePlugin = ThemePlugin.getInstance();
        // Labels and values share one text color resource, so they cannot be themed apart here.
        themePlugin.applyBackgroundVariant(this, R.color.bg_102);
        themePlugin.applyTextColor(labelTime, R.color.text_018);
        themePlugin.applyTextColor(labelTitle, R.color.text_018);
        themePlugin.applyTextColor(textTime, R.color.text_018);
        themePlugin.applyTextColor(textTitle, R.color.text_018);
    }
}
