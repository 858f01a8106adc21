/*
 * Builds the exercise report page with recommended exercises appended below the report. showReport
 * fills the share bar, title and header, asks the base class to load a lecture, and starts an
 * asynchronous recommendation request whose result is added to exerciseContainer and logged.
 * markTopicShown later reads the recommendTuples and recommendLoaded fields written by that
 * request. When the recommendation section becomes visible in the scroll view, it logs a display
 * event and sets reportShown so that later calls skip it. Collection-update broadcasts rebind the
 * header at once when the fragment is resumed, or set pendingRefresh so onResume does it.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.magic.MagicScrollView;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.vallenix.android.gaozhong.data.exercise.ExerciseTuple;
import com.vallenix.android.gaozhong.ui.bar.ShareBar;
import com.vallenix.android.s.data.addon.ShareInfo;
import com.vallenix.android.s.data.tutor.Lecture;
import com.vallenix.android.s.ui.report.ExerciseReportHeader;
import com.vallenix.android.s.ui.report.ExerciseReportTitleView;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.List;

/**
 * 练习报告页，含推荐练习。
 */
public final class ExerciseReportFragment2 extends ExerciseReportFragment {

    @BindView(R.id.report_bar)
    private ShareBar reportBar;
    @BindView(R.id.container)
    private ViewGroup container;
    @BindView(R.id.report_title_view)
    ExerciseReportTitleView titleView;
    @BindView(R.id.exercise_report_header)
    private ExerciseReportHeader headerView;
    @BindView(R.id.tutor_recommend_container)
    private LinearLayout tutorContainer;
    @BindView(R.id.exercise_recommend_container)
    LinearLayout exerciseContainer;
    @BindView(R.id.scroll_view)
    MagicScrollView scrollView;

    /**
     * Holds the tuples from the last non-empty recommendation response and stays null until one
     * arrives. markTopicShown reuses it for the display log.
     */
    List<ExerciseTuple> recommendTuples;
    /**
     * Set when the recommendation request finishes. markTopicShown waits for it so it does not
     * decide visibility before the section could have been added.
     */
    boolean recommendLoaded;
    /**
     * Records an update_collect broadcast that arrived while the fragment was not resumed.
     * onResume consumes it.
     */
    private boolean pendingRefresh;

    @Override
    protected int getLayoutId() {
        return R.layout.question_fragment_exercise_report;
    }

    @Override
    protected void showReport(ExerciseReport report) {
        super.showReport(report);

        reportBar.setTitle("练习报告");
        reportBar.setRightEnabled(true);
        reportBar.setDelegate(shareDelegate);
        titleView.bind(getCourseId(), report, false);
        headerView.bind(getCourseId(), report, headerCallback, capacityListener);
        loadLecture();
        new ListRecommendExerciseApi(getCourseId(), this.report.getExerciseId()) {
            @Override
            protected void onSuccess(Object rawResult) { List<ExerciseTuple> tuples = (List<ExerciseTuple>) rawResult;
                super.onSuccess(tuples);
                if (CollectionUtils.isEmpty(tuples)) {
                    return;
                }
                recommendTuples = tuples;
                ExerciseSection exerciseSection = new ExerciseSection(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                exerciseContainer.addView(exerciseSection, params);
                exerciseSection.showExercises(getCourseId(), ExerciseReportFragment2.this.report.getExerciseId(), tuples);
                FrogLogger.getInstance().logRecommendTuplesEvent(getCourseId(), tuples,
                        "ExerciseReport/IncludingRecommend", "enter");
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                recommendLoaded = true;
            }
        }.call(null);
        // The minimum height is ConfigBase.height minus the status bar and title bar heights plus
        // 60dp. For example, 1920 - 75 - 144 + 180 (60dp at 3x density) = 1881px. The extra height
        // gives the scroll view room to scroll past the title view even when the report is short.
        container.setMinimumHeight(
                (ConfigBase.height - AppPreferences.getInstance().getStatusBarHeight() - NotificationConfig.titleBarHeight)
                        + ViewUtils.dipToPx(60));
        // Posted so it runs after layout, once the title view has a measured height. Scrolling by
        // that height moves the title off the top so the page starts at the header.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, titleView.getMeasuredHeight());
            }
        });
    }

    @Override
    protected ShareInfoApi createReportApi() {
        return ShareInfoApi.createWithLongId(getCourseId(), report.getExerciseId(), dataProvider.getExercise().getTreeId());
    }

    @Override
    protected String buildShareUrl(ShareInfo info) {
        return CourseExerciseUrls.getShareUrl(getCourseId(), info.getSharedId());
    }

    @Override
    protected void addLecture(Lecture lecture) {
        reportView = new TutorReportView(getActivity(), lecture);
        tutorContainer.addView(reportView);
    }

    @Override
    protected View getScrollTarget() {
        return scrollView;
    }

    @Override
    public BroadcastRouter createThemeReceiver() {
        return super.createThemeReceiver()
                .addRoute("update_collect", this);
    }

    @Override
    public void onReceive(Intent intent) {
        // Only collection updates are handled here; every other action goes to the superclass
        // receiver.
        if (intent.getAction().equals("update_collect")) {
            // Rebinding is deferred while the fragment is not resumed. The flag makes onResume
            // refresh once, however many broadcasts arrived meanwhile.
            if (isResumed()) {
                refreshHeader();
            } else {
                pendingRefresh = true;
            }
        } else {
            super.onReceive(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            pendingRefresh = false;
            refreshHeader();
        }
    }

    private void refreshHeader() {
        // Rebinds with dataProvider's current report and the same callbacks that showReport used.
        headerView.bind(getCourseId(), dataProvider.getReport(), headerCallback, capacityListener);
    }

    @Override
    protected void markTopicShown() {
        // Does nothing until recommendations have finished loading, and nothing once the report is
        // marked shown.
        if (recommendLoaded && !reportShown) {
            if (exerciseContainer.getChildCount() > 0) {
                // getHitRect fills rect with the scroll view's bounds. getLocalVisibleRect then
                // fills it with the visible part of exerciseContainer and returns true if any part
                // of the container is visible.
                Rect rect = new Rect();
                scrollView.getHitRect(rect);
                if (exerciseContainer.getLocalVisibleRect(rect)) {
                    reportShown = true;
                    FrogLogger.getInstance().logRecommendTuplesEvent(getCourseId(), recommendTuples,
                            "ExerciseReport/RecommendDisplay", "enter");
                }
            } else {
                // With no recommendation section there is nothing to wait for, so the report is
                // marked shown without a display log.
                reportShown = true;
            }
        }
    }

    /**
     * Lets the header select and read answer pages through dataProvider.
     */
    private CardPageSource headerCallback = new CardPageSource() {
        @Override
        public void selectPage(int index) {
            dataProvider.selectPage(index);
        }

        @Override
        public AnswerItem getPage(int index) {
            return dataProvider.getPage(index);
        }
    };

    private CheckedTextCallback shareDelegate = new CheckedTextCallback() {
        @Override
        public void onChecked() {
            onShareClicked();
        }
    };

    /**
     * A page change in the header opens the capacity dialog for this report. It also logs the
     * click with the new page index and this page's name.
     */
    private PageChangeListener capacityListener = new PageChangeListener() {
        @Override
        public void onPageChanged(int newPage) {
            Bundle args = ReportCapacityDialog.createArguments(getCourseId(), report);
            lifecycle.showDialog(ReportCapacityDialog.class, args);
            FrogLogger.getInstance().logCapacityChangeClick(getCourseId(), newPage, getPageName(), "capacity");
        }
    };

    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackgroundVariant(container, R
                .color.bg_003);
        ThemePlugin.getInstance().applyBackground(container, R.id.title_view_divider, R.color.div_004);
    }
}
