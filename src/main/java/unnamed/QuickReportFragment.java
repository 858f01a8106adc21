/*
 * Abstract base for quick report pages. Each page shows a keypoint tree with title and report
 * headers and a footer, and shares through a course share URL. showReport is final: it adds
 * headers and footers only when the tree has none yet. It then installs a new keypoint adapter,
 * filling it and scrolling to the keypoints only when the report has some. Subclasses shape it
 * through hooks for the bar title, the capacity-header flag, extra header and footer views, and
 * how the header reads and selects records. Collection-update broadcasts call refreshReport at
 * once when resumed, otherwise on the next onResume.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.vallenix.android.gaozhong.ui.bar.ShareBar;
import com.vallenix.android.gaozhong.ui.treeview.InnerScrollTreeViewList;
import com.vallenix.android.s.data.addon.ShareInfo;
import com.vallenix.android.s.data.tutor.Lecture;
import com.vallenix.android.s.ui.report.ReportTitleView;
import com.gaokao.shensoiagpwioqetwt.R;

public abstract class QuickReportFragment extends ExerciseReportFragment {

    @BindView(R.id.report_bar)
    private ShareBar shareBar;
    @BindView(R.id.capacity_tree)
    protected InnerScrollTreeViewList capacityTree;

    /**
     * Created by the first showReport call. refreshReport uses it without a null check; applyTheme
     * checks for null.
     */
    private QuickReportHeaderView headerAdapter;
    private QuickReportFooterView footerAdapter;
    /**
     * Set when an update_collect broadcast arrives while the fragment is not resumed. onResume
     * clears it and calls refreshReport.
     */
    private boolean pendingRefresh;

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            pendingRefresh = false;
            refreshReport();
        }
    }

    @Override
    protected final void showReport(ExerciseReport report) {
        super.showReport(report);

        shareBar.setRightEnabled(true);
        shareBar.setTitle(getTitleText());
        shareBar.setDelegate(shareDelegate);

        // One-time header setup. addHeaderExtras runs right after, so subclass headers follow the
        // title and the report header.
        if (capacityTree.getHeaderViewsCount() == 0) {
            // add title
            ReportTitleView titleView = new ReportTitleView((FbActivity) getActivity());
            titleView.bind(getCourseId(), report, showCapacityHeader());
            capacityTree.addHeaderView(titleView, null, false);

            // header view
            headerAdapter = new QuickReportHeaderView((FbActivity) getActivity());
            headerAdapter.setDelegate(cardDelegate);
            headerAdapter.bindReport(getCourseId(), report, showCapacityHeader());
            capacityTree.addHeaderView(headerAdapter, null, false);
            addHeaderExtras();
        }

        // One-time footer setup. addFooterExtras, which loads a lecture by default, runs only when
        // the footer is first created.
        if (capacityTree.getFooterViewsCount() == 0) {
            // footer view
            footerAdapter = new QuickReportFooterView((FbActivity) getActivity());
            footerAdapter.bindReport(report, getCourseId());
            capacityTree.addFooterView(footerAdapter, null, false);
            addFooterExtras();
        }

        ExerciseKeypointTreeView keypointView = new ExerciseKeypointTreeView(getActivity());
        keypointView.setActionListener(titleListener);
        capacityTree.setAdapter(keypointView);
        // With no keypoints the new adapter stays empty and no selection or scroll happens.
        if (!ArrayUtils.isEmpty(report.getKeypoints())) {
            keypointView.setKeypoints(CollectionUtils.toKeypointList(report.getKeypoints()));
            keypointView.notifyDataSetChanged();
            capacityTree.setSelection(1);
            capacityTree.post(new Runnable() {
                @Override
                public void run() {
                    capacityTree.scrollToFirstItem();
                }
            });
        }
    }

    protected String getTitleText() {
        return "练习报告";
    }

    /**
     * Passed to both the title view and the header binding; false by default.
     */
    protected boolean showCapacityHeader() {
        return false;
    }

    @Override
    protected final ShareInfoApi createReportApi() {
        return ShareInfoApi.createWithLongId(getCourseId(), report.getExerciseId(), dataProvider.getExercise().getTreeId());
    }

    @Override
    protected final String buildShareUrl(ShareInfo info) {
        return CourseExerciseUrls.getShareUrl(getCourseId(), info.getSharedId());
    }

    @Override
    protected final View getScrollTarget() {
        return capacityTree;
    }

    @Override
    public BroadcastRouter createThemeReceiver() {
        return super.createThemeReceiver()
                .addRoute("update_collect", this);
    }

    @Override
    public void onReceive(Intent intent) {
        if (intent.getAction().equals("update_collect")) {
            if (isResumed()) {
                refreshReport();
            } else {
                pendingRefresh = true;
            }
        } else {
            super.onReceive(intent);
        }
    }

    /**
     * Rebinds only the header, using the report field. The title and footer keep their first
     * binding.
     */
    protected void refreshReport() {
        headerAdapter.bindReport(getCourseId(), report, showCapacityHeader());
    }

    private CheckedTextCallback shareDelegate = new CheckedTextCallback() {
        @Override
        public void onChecked() {
            onShareClicked();
        }
    };

    /**
     * The header delegate routes each call to an overridable hook: getPage to getCapacityRecord,
     * selectPage to selectCapacity, and getSubmitCount to getLayoutStyle. Subclasses can therefore
     * change its behaviour without replacing the delegate.
     */
    private ReportDelegate cardDelegate = new ReportDelegate() {
        @Override
        public AnswerItem getPage(int index) {
            return getCapacityRecord(index);
        }

        @Override
        public void selectPage(int index) {
            selectCapacity(index);
        }

        @Override
        public int getSubmitCount() {
            return getLayoutStyle();
        }
    };

    protected void selectCapacity(int index) {
        dataProvider.selectPage(index);
    }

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

    protected abstract void addHeaderExtras();

    protected void addFooterExtras() {
        loadLecture();
    }

    @Override
    protected final void addLecture(Lecture lecture) {
        reportView = new TutorReportView(getActivity(), lecture);
        capacityTree.addFooterView(reportView, null, false);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_exercise_report_quick;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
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

    /**
     * The value returned here becomes the submit count the header receives; 0 by default.
     */
    protected int getLayoutStyle() {
        return 0;
    }

    protected AnswerItem getCapacityRecord(int index) {
        return dataProvider.getPage(index);
    }
}
