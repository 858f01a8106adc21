/*
 * Keypoint tree variant with a report header above the quick-exercise header, showing a forecast
 * score, a full mark and a title. In demo mode, refreshContent fills the header without a report,
 * uses a fixed subject name and shows the tree's keypoints. Otherwise it requests the user report
 * and course config asynchronously and sets keypoints at once, so the header values arrive later.
 * The syllabus tip gets the course in both modes.
 */
package com.vallenix.android.s.ui.practice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.magic.MagicIntView;
import com.vallenix.android.s.activity.practice.UserReportActivity;
import com.vallenix.android.s.data.keypoint.Keypoint;
import com.vallenix.android.s.data.practice.UserReport;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.CollectionUtils;
import unnamed.LoadingController;
import unnamed.ReportHeaderView;
import unnamed.StudyPrefs;
import unnamed.UserLogic;
import unnamed.UserReportApi;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class PracticeCourseSprintView extends PracticeCourseKeypointTreeView {

    @ViewInject(R.id.syllabus_tip)
    private SyllabusTipView syllabusTipView;

    private ReportHeaderView reportHeaderView;

    public PracticeCourseSprintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PracticeCourseSprintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PracticeCourseSprintView(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // Views are injected before treeView is used. The report header is added before
        // initHeaderFooter, so it sits above the quick-exercise header.
        inflater.inflate(R.layout.practice_view_course_sprint, this, true);
        ViewInjector.injectViews(PracticeCourseSprintView.this, this);
        setOrientation(LinearLayout.VERTICAL);

        reportHeaderView = new ReportHeaderView(getContext());
        treeView.addHeaderView(reportHeaderView);
        reportHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report guide flag is cleared before the report screen opens.
                StudyPrefs.getInstance().clearUserReportGuide();
                ActivityNavigator.startCourseActivity(getContext(), UserReportActivity.class, getCourseId());
            }
        });

        initHeaderFooter();
    }

    public void refreshContent() {
        if (delegate.isDemoMode()) {
            showReport(null, buildTitle(delegate.getKeypointTree().getName(), "数学"));
            List<Keypoint> keypoints = CollectionUtils.nullToEmpty(delegate.getKeypointTree().getKeypoints());
            setKeypoints(keypoints);
            // The demo callback fires only after the header and keypoints are set.
            delegate.onDemoShown();
        } else {
            int ref = delegate.getCourse().getId();
            int userId = UserLogic.getInstance().getNullableUserId();
            // The report request uses the course id and the user id as returned, even when the
            // user id is absent.
            UserReportApi api = new UserReportApi(ref, userId) {
                @Override
                protected void onSuccess(Object result) {
                    UserReport report = (UserReport) result;
                    showReport(report, buildTitle(delegate.getKeypointTree().getName(), delegate.getCourse().getName()));
                }
            };
            api.call((LoadingController) null);

            loadCourseConfig();

            List<Keypoint> keypoints = CollectionUtils.nullToEmpty(delegate.getKeypointTree().getKeypoints());
            setKeypoints(keypoints);
        }

        syllabusTipView.setCourse(delegate.getCourse());
    }

    /**
     * Both callers pass the keypoint tree name first. For example, ("A", "B") gives "A考纲-B考点练习".
     */
    static String buildTitle(String subjectName, String courseName) {
        return subjectName + "考纲-" + courseName + "考点练习";
    }

    void showReport(UserReport report, String title) {
        // A forecast of 97.5 shows as 98, since Math.round rounds half up. With no report, or no
        // forecast, the view gets MagicIntView.EMPTY_VALUE.
        reportHeaderView.scoreView.setValue(report != null && report.hasForcastScore() ? (int) Math.round(report.getForecastScore()) : MagicIntView.EMPTY_VALUE);
        // With a null report the full mark falls back to 150. The format places the R.string.fen
        // text, a slash, the number, then the fen text again.
        reportHeaderView.fullMarkView.setText(String.format("%s/%d%s", reportHeaderView.getResources().getString(R.string.fen), report != null ? report.getFullMark() : 150, reportHeaderView.getResources().getString(R.string.fen)));
        reportHeaderView.titleView.setText(title);
        reportHeaderView.applyTheme();
    }
}
