/*
 * Builds the paper report page. The whole page is one TreeViewList of keypoints: the title and a
 * report header are added as list headers, and a footer carries the answer card and any lecture.
 * showReport adds the headers and footers only when the list has none yet, but builds and installs
 * a fresh keypoint adapter on every call. Collection-update broadcasts rebuild the footer at once
 * when resumed, or later through pendingRefresh in onResume. applyTheme restyles the header,
 * footer and lecture views once they exist.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.vallenix.android.gaozhong.ui.bar.ShareBar;
import com.vallenix.android.gaozhong.ui.treeview.TreeViewList;
import com.vallenix.android.s.data.addon.ShareInfo;
import com.vallenix.android.s.data.tutor.Lecture;
import com.vallenix.android.s.ui.report.ReportTitleView;
import com.gaokao.shensoiagpwioqetwt.R;

public final class PaperReportFragment extends ExerciseReportFragment {

    @BindView(R.id.report_bar)
    private ShareBar shareBar;
    @BindView(R.id.capacity_tree)
    TreeViewList capacityTree;

    /**
     * Created by the first showReport call and null until then, which is why applyTheme checks for
     * null.
     */
    private PaperReportHeaderView headerAdapter;
    /**
     * Created by the first showReport call. refreshFooter uses it without a null check, so it
     * relies on showReport having run first.
     */
    private PaperReportFooterView footerAdapter;
    private boolean pendingRefresh;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise_report_paper;
    }

    @Override
    protected void showReport(ExerciseReport report) {
        super.showReport(report);

        shareBar.setTitle("练习报告");
        shareBar.setRightEnabled(true);
        shareBar.setDelegate(shareDelegate);

        // Headers are added once. A later showReport skips this block, so the title and header
        // keep the first report's data.
        if (capacityTree.getHeaderViewsCount() == 0) {
            // add title
            ReportTitleView titleView = new ReportTitleView((FbActivity) getActivity());
            titleView.bind(getCourseId(), report, false);
            capacityTree.addHeaderView(titleView, null, false);

            // header view
            headerAdapter = new PaperReportHeaderView((FbActivity) getActivity());
            capacityTree.addHeaderView(headerAdapter, null, false);
            headerAdapter.bindReport(report);
        }

        // The footer is added once, and loadLecture runs only when the footer is first created.
        if (capacityTree.getFooterViewsCount() == 0) {
            // footer view
            footerAdapter = new PaperReportFooterView((FbActivity) getActivity());
            capacityTree.addFooterView(footerAdapter, null, false);
            footerAdapter.updateReport(getCourseId(), report, dataProvider.getPageInfo().chapters.length, cardDelegate);
            loadLecture();
        }

        ExerciseKeypointTreeView keypointView = new ExerciseKeypointTreeView(getActivity());
        keypointView.setActionListener(titleListener);
        capacityTree.setAdapter(keypointView);
        keypointView.setKeypoints(CollectionUtils.toKeypointList(report.getKeypoints()));
        keypointView.notifyDataSetChanged();
        // Position 1 is the report header, because the title header was added first at position 0.
        // The posted scrollToFirstItem runs after layout.
        capacityTree.setSelection(1);
        capacityTree.post(new Runnable() {
            @Override
            public void run() {
                capacityTree.scrollToFirstItem();
            }
        });
    }

    @Override
    protected ShareInfoApi createReportApi() {
        long exerciseId = this.report.getExerciseId();
        int courseId = getCourseId();
        return new ShareInfoApi(courseId, new KeypointParams(2, exerciseId));
    }

    @Override
    protected String buildShareUrl(ShareInfo info) {
        return CourseExerciseUrls.getShareUrl(getCourseId(), info.getSharedId());
    }

    @Override
    protected void addLecture(Lecture lecture) {
        reportView = new TutorReportView(getActivity(), lecture);
        capacityTree.addFooterView(reportView, null, false);
    }

    @Override
    protected View getScrollTarget() {
        return capacityTree;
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
            if (isResumed()) {
                refreshFooter();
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
            refreshFooter();
        }
    }

    /**
     * Rebuilds the footer from dataProvider's current report and chapter count.
     */
    private void refreshFooter() {
        ExerciseReport report = dataProvider.getReport();
        footerAdapter.updateReport(getCourseId(), report, dataProvider.getPageInfo().chapters.length, cardDelegate);
    }

    private CheckedTextCallback shareDelegate = new CheckedTextCallback() {
        @Override
        public void onChecked() {
            onShareClicked();
        }
    };

    /**
     * Answer card data source passed to the footer. Titles and counts are read by chapter index
     * from getPageInfo().chapters, while selection and answer items go to dataProvider's page
     * methods.
     */
    private AnswerCardSource cardDelegate = new AnswerCardSource() {
        @Override
        public void onItemSelected(int index) {
            dataProvider.selectPage(index);
        }

        @Override
        public boolean isAvailable() {
            return SheetTypes.isSupportedSheetType(dataProvider.getExercise().getSheet().getType());
        }

        @Override
        public int getSectionCount(int index) {
            return dataProvider.getPageInfo().chapters[index].getQuestionCount();
        }

        @Override
        public String getTitle(int index) {
            return dataProvider.getPageInfo().chapters[index].getName();
        }

        @Override
        public AnswerItem getAnswerItem(int index) {
            return dataProvider.getPage(index);
        }
    };

    /**
     * Keypoint row actions are accepted and ignored.
     */
    private ActionListener titleListener = new ActionListener() {
        @Override
        public void onPrimary() {
        }

        @Override
        public void onSecondary() {
        }
    };

    @Override
    public void applyTheme() {
        super.applyTheme();

        // Each view is themed only if showReport or addLecture has already created it.
        if (headerAdapter != null) {
            ThemeUtils.applyTheme(headerAdapter);
        }
        if (footerAdapter != null) {
            ThemeUtils.applyTheme(footerAdapter);
        }
        if (reportView != null) {
            ThemeUtils.applyTheme(reportView);
        }
    }
}
