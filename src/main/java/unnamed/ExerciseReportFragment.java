/*
 * Shows an exercise report taken from a ReportDataProvider and wires the report button to start
 * and stop playback through that provider. When the activity is created, the report is shown and a
 * scroll listener is registered. After loadLecture's request finishes, that listener logs one
 * exposure event when the report view is visible, and it removes itself once the exposure and
 * shown flags are both set. Share actions lazily create one ReportShareAgent, which calls back
 * into this fragment's abstract createReportApi and buildShareUrl; its cached images are cleared
 * on destroy. setDataProvider must be called before onActivityCreated, which reads the provider.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.vallenix.android.s.data.addon.ShareInfo;
import com.vallenix.android.s.data.tutor.Lecture;
import com.vallenix.android.s.share.ShareAgent;
import com.vallenix.android.s.ui.report.ReportButton;
import com.gaokao.shensoiagpwioqetwt.R;

public abstract class ExerciseReportFragment extends BaseReportFragment<ExerciseReport> {
    @ViewInject(R.id.report_button)
    protected ReportButton reportButton;
    protected TutorReportView reportView;
    /**
     * Set only in loadLecture's onFinish, so exposure checks wait for the lecture request to end,
     * whether it succeeded or not.
     */
    protected boolean reportLoaded;
    protected boolean reportShown;
    /**
     * Guards the exposure log so it fires at most once per fragment instance.
     */
    protected boolean topicExposed;

    Lecture lecture;
    protected ReportDataProvider dataProvider;
    ShareAgent shareAgent;
    
    /**
     * Runs on every scroll of this fragment's view tree until both topicExposed and reportShown
     * are true.
     */
    ViewTreeObserver.OnScrollChangedListener scrollListener =
            new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (reportLoaded && !topicExposed) {
                if (reportView != null) {
                    Rect rect = new Rect();
                    getScrollTarget().getHitRect(rect);
                    // getLocalVisibleRect returns true when any part of reportView is on screen.
                    boolean visible = reportView.getLocalVisibleRect(rect);
                    // If the view is visible but no lecture arrived, the flag stays false and
                    // later scrolls check again.
                    if (visible && lecture != null) {
                        topicExposed = true;
                        FrogLogger.getInstance().logCourseTreePointClick(lecture.getId(),
                                lecture.getRecId(), "ExerciseReport/TopicDisplay", "enter");
                    }
                } else {
                    // With no report view there is nothing to expose, so the check is marked done
                    // without logging.
                    topicExposed = true;
                }
            }
            // The default markTopicShown sets reportShown on the first scroll; subclasses may
            // override it to delay removal of the listener.
            markTopicShown();
            if (topicExposed && reportShown) {
                getView().getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            }
        }
    };

    /**
     * Each share target first calls the base handler, then reuses a single ReportShareAgent,
     * created on first use and kept until onDestroy.
     */
    private ShareHandler shareHandler = new ShareHandler() {
        @Override
        public void shareToQq() {
            super.shareToQq();
            if (shareAgent == null) {
                shareAgent = new ReportShareAgent(ExerciseReportFragment.this);
            }
            shareAgent.shareDefault(getFbActivity());
        }

        @Override
        public void shareToQzone() {
            super.shareToQzone();
            if (shareAgent == null) {
                shareAgent = new ReportShareAgent(ExerciseReportFragment.this);
            }
            shareAgent.shareWithFlag(getFbActivity(), true);
        }

        @Override
        public void shareToWechat() {
            super.shareToWechat();
            if (shareAgent == null) {
                shareAgent = new ReportShareAgent(ExerciseReportFragment.this);
            }
            shareAgent.shareToWechatSession(getFbActivity(), true);
        }

        @Override
        public void shareToWechatTimeline() {
            super.shareToWechatTimeline();
            if (shareAgent == null) {
                shareAgent = new ReportShareAgent(ExerciseReportFragment.this);
            }
            shareAgent.shareToWechatMoments(getFbActivity(), true);
        }

        @Override
        public void shareToPackage(String pkgName, String activityName) {
            super.shareToPackage(pkgName, activityName);
            if (shareAgent == null) {
                shareAgent = new ReportShareAgent(ExerciseReportFragment.this);
            }
            shareAgent.shareTextToApp(getFbActivity(), pkgName, activityName);
        }

        @Override
        public void shareToApp(String pkgName, String activityName) {
            super.shareToApp(pkgName, activityName);
            if (shareAgent == null) {
                shareAgent = new ReportShareAgent(ExerciseReportFragment.this);
            }
            shareAgent.shareImageToApp(getFbActivity(), pkgName, activityName);
        }

        @Override
        public String getShareContent() {
            return getPageName();
        }
    };
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareAgent != null) {
            // Drops images the agent cached while sharing. Nulling the field makes any later share
            // build a new agent.
            shareAgent.clearCachedImages();
            shareAgent = null;
        }
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        if (view != null) {
            ViewTreeObserver observer = view.getViewTreeObserver();
            // Removing a listener from an observer that is no longer alive throws
            // IllegalStateException, hence the check.
            if (observer.isAlive()) {
                observer.removeOnScrollChangedListener(scrollListener);
            }
        }
        super.onDestroyView();
    }

    /**
     * Delegate for the report button. It counts as active only when the report has a wrong
     * question, and start and stop go through overridable hooks that reach the data provider.
     */
    private Playback playback = new Playback() {
        @Override
        public boolean isActive() {
            return hasWrongQuestion();
        }

        @Override
        public void start() {
            onPlaybackStart();
        }

        @Override
        public void stop() {
            onPlaybackStop();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showReport(dataProvider.getReport());
        getView().getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }
    
    protected void showReport(ExerciseReport report) {
        // Assigned before refresh because the playback delegate answers isActive from this report.
        this.report = report;
        reportButton.setDelegate(playback);
        reportButton.refresh();
    }
    
    protected boolean hasWrongQuestion() {
        return report.hasWrongQuestion();
    }
    
    protected abstract void addLecture(Lecture lecture);
    
    @Override
    protected String getPageName() {
        return "ExerciseReport";
    }

    protected void onPlaybackStart() {
        dataProvider.startPlayback();
    }

    protected void onPlaybackStop() {
        dataProvider.stopPlayback();
    }

    protected void onShareClicked() {
        FrogLogger.getInstance().logClick(getPageName(), "Share/all");
        // Opens the share dialog through the lifecycle and attaches the handler, so the dialog's
        // target choice reaches the overrides above.
        shareHandler.attachTo(lifecycle.showDialog(ShareDialog.class, null));
    }

    protected abstract View getScrollTarget();
    
    protected abstract ShareInfoApi createReportApi();

    protected abstract String buildShareUrl(ShareInfo shareInfo);
    
    /**
     * Requests a recommended lecture for the current user (id 0 when none), this fragment's width
     * and the provider's exercise id. A non-null result is stored for exposure logging and passed
     * to the subclass through addLecture.
     */
    protected final void loadLecture() {
        new GetTutorRecommendLectureApi(UserLogic.getInstance().getUserIdOrZero(), getWidth(),
                dataProvider.getExercise().getId()) {

            @Override
            protected void onSuccess(Object rawResult) { Lecture data = (Lecture) rawResult;
                super.onSuccess(data);
                if (data != null) {
                    lecture = data;
                    addLecture(data);
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                reportLoaded = true;
            }
        }.call((LoadingController) null);
    }

    protected void markTopicShown() {
        reportShown = true;
    }

    public final void setDataProvider(ReportDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }
}
