/*
 * Shows a course's score report screen with its forecast, header tip and timestamp, and lets the
 * user share it. onCreate wires the share bar and registers the forecast view's exposable items on
 * the scroll view. It then reads a cached report and starts a loader that fetches a fresh one,
 * keeps it in the report field and renders it in onLoadComplete. If a cached report existed, a
 * meta request also runs, merges its result into the report and saves it back. A share tap opens
 * ShareDialog, whose callbacks go to shareAgentListener; it creates one ReportShareAgent on first
 * use, and onDestroy clears that agent's cached images.
 */
package com.vallenix.android.s.activity.practice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.magic.MagicScrollView;
import com.vallenix.android.gaozhong.activity.base.CourseOrSubjectActivity;
import com.vallenix.android.gaozhong.ui.HeaderTipView;
import com.vallenix.android.gaozhong.ui.bar.ShareBar;
import com.vallenix.android.s.data.Course;
import com.vallenix.android.s.data.UserInfo;
import com.vallenix.android.s.data.addon.ShareInfo;
import com.vallenix.android.s.data.practice.UserReport;
import com.vallenix.android.s.data.practice.UserReportMeta;
import com.vallenix.android.s.share.ShareAgent;
import com.vallenix.android.s.ui.report.UserReportForecastView;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.BaseDialogFragment2;
import unnamed.CheckedTextCallback;
import unnamed.CourseCache;
import unnamed.CourseExerciseUrls;
import unnamed.DateUtils;
import unnamed.Exposable;
import unnamed.FrogLogger;
import unnamed.KeypointParams;
import unnamed.PageContext;
import unnamed.RequestLoaderCallbacks;
import unnamed.ShareDialog;
import unnamed.ShareHandler;
import unnamed.ShareInfoApi;
import unnamed.LoadingDialog;
import unnamed.StringUtils;
import unnamed.UserReportManager;
import unnamed.UserReportMetaApi;
import unnamed.UserLogic;
import unnamed.ViewInject;

public class UserReportActivity extends CourseOrSubjectActivity {
    @ViewInject(id = R.id.report_bar)
    ShareBar shareBar;
    @ViewInject(id = R.id.magic_scroll_view)
    MagicScrollView magicScrollView;
    @ViewInject(id = R.id.header_tip_view)
    HeaderTipView headerTipView;
    @ViewInject(id = R.id.user_report_forecast_view)
    UserReportForecastView forecastView;
    @ViewInject(id = R.id.text_timestamp)
    TextView timestampView;

    UserReport report;
    ShareAgent shareAgent;

    /**
     * A tap logs the click under this page's name, then opens a ShareDialog and attaches
     * shareAgentListener to it, so the chosen share target calls back into this activity.
     */
    private CheckedTextCallback shareBarDelegate = new CheckedTextCallback() {
        @Override
        public void onChecked() {
            FrogLogger.getInstance().logCourseClick(UserReportActivity.this.getCourseId(), "HomePage/Score",
                    "Share/all");
            shareAgentListener.attachTo(delegate.showAndGetDialog(ShareDialog.class, null));
        }
    };

    @Override
    protected final int getLayoutId() {
        return R.layout.practice_activity_user_report;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sharing stays off until onLoadComplete knows whether the report has a forecast score.
        shareBar.setRightEnabled(false);
        shareBar.setDelegate(shareBarDelegate);

        // Each exposable element of the forecast view is added as a scroll listener, so the scroll
        // view can pass scroll events to it.
        for (Exposable exposable : forecastView.getMagics()) {
            magicScrollView.addScrollListener(exposable);
        }

        // The cached report is read before the loader starts because getCachedData hands this
        // field to the loader; onDataLoaded later replaces it with the fetched report.
        report = UserReportManager.getInstance().getCachedReport(getCourseId());
        // Loader id 2 is used, with savedInstanceState passed as the loader arguments.
        getSupportLoaderManager().initLoader(2, savedInstanceState, new RequestLoaderCallbacks() {
            @Override
            protected Object loadData() {
                return UserReportManager.getInstance().getReport(getCourseId());
            }

            @Override
            protected Object getCachedData() {
                return report;
            }

            @Override
            protected void onDataLoaded(Object data) {
                report = (UserReport) data;
            }

            @Override
            protected PageContext getPageContext() {
                return delegate;
            }

            @Override
            protected Class<? extends BaseDialogFragment2> getDialogClass() {
                // Returning null means no dialog class is supplied to the loader callbacks.
                return null;
            }

            @Override
            protected void onRequestStart() {
                // The progress dialog is keyed by LoadingDialog.class; onResult has to dismiss it
                // with the same class.
                delegate.showDialog(LoadingDialog.class, null);
            }

            @Override
            protected void onResult(boolean succ) {
                delegate.dismissDialog(LoadingDialog.class);
            }

            @Override
            protected void onLoadComplete() {
                // This local copy shadows the field, so all rendering below uses the same report
                // object.
                final UserReport report = UserReportActivity.this.report;
                shareBar.setRightEnabled(report.hasForcastScore());

                final UserInfo userInfo = UserLogic.getInstance().getUserInfo();
                final Course course = CourseCache.getInstance().getCourse(getCourseId());
                String with = null;
                if (userInfo != null) {
                    // The tip text is chosen by the user's level: isGaozhong picks
                    // tip_report_with_quiz, otherwise the chuzhong variant. Both are formatted
                    // with the course name first and the quiz text second.
                    int strId = userInfo.isGaozhong() ? R.string.tip_report_with_quiz :
                            R.string.tip_report_with_quiz_chuzhong;
                    if (userInfo.getCurrentInfo() != null &&
                            userInfo.getCurrentInfo().getQuiz() != null && course != null) {
                        String quiz = userInfo.getCurrentInfo().getQuiz().toString();
                        String courseName = course.getName();
                        // A tip is built only when the user, their current info, the quiz and the
                        // course all exist and both strings are non-blank; otherwise with stays
                        // null and the header is hidden.
                        if (!StringUtils.isBlank(quiz) && !StringUtils.isBlank(courseName)) {
                            with = getString(strId, courseName, quiz);
                        }
                    }
                }
                if (StringUtils.isBlank(with)) {
                    headerTipView.setVisibility(View.GONE);
                } else {
                    headerTipView.setTip(with, R.color.bg_102, R.color.text_018);
                    headerTipView.setVisibility(View.VISIBLE);
                }

                forecastView.renderReport(report);
                // The timestamp shows the report's updated time formatted by DateUtils. A second
                // line naming the quiz is added only when the user, their current info and the
                // quiz are all non-null.
                String time = getString(R.string.user_report_created_time,
                        DateUtils.formatDateTime(report.getUpdatedTime()));
                UserInfo currentUser = UserLogic.getInstance().getUserInfo();
                UserInfo.Quiz quiz = currentUser != null && currentUser.getCurrentInfo() != null
                        ? currentUser.getCurrentInfo().getQuiz() : null;
                if (quiz != null) {
                    time += "\n" + getString(R.string.user_report_quiz_range, quiz.getName());
                }
                timestampView.setText(time);
                // This is posted because the header's height is only known after layout. When the
                // tip is visible, the view scrolls down by exactly that height. Otherwise the
                // scroll event is dispatched without moving, so the listeners still receive one.
                magicScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (headerTipView.getVisibility() == View.VISIBLE) {
                            magicScrollView.scrollTo(0, headerTipView.getHeight());
                        } else {
                            magicScrollView.dispatchScroll();
                        }
                    }
                });
            }
        });

        // A cached report exists: refresh its meta data and store it again
        if (report != null) {
            // The meta result is merged into whatever report the field holds when the request
            // succeeds. That may be the freshly loaded one, and it is then saved back to the cache
            // under this course id.
            new UserReportMetaApi(getCourseId(), UserLogic.getInstance().getNullableUserId()) {
                @Override
                protected void onSuccess(Object data) {
                    UserReportMeta metaData = (UserReportMeta) data;
                    super.onSuccess(metaData);
                    if (report != null) {
                        report.set(metaData);
                        UserReportManager.getInstance().saveReport(getCourseId(), report);
                    }
                }
            }.call(this);
        }

    }

    @Override
    public final String getActivityName() {
        return "HomePage/Score";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Images are cleared only if a share agent was created, that is, if a share was started on
        // this screen.
        if (shareAgent != null) {
            shareAgent.clearCachedImages();
            shareAgent = null;
        }
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackgroundVariant(timestampView, R.color.bg_report_timestamp);
        ThemePlugin.getInstance().applyTextColor(timestampView, R.color.text_report_timestamp);
    }

    /**
     * Each share target first runs its super hook, then creates a ReportShareAgent on first use
     * and reuses it for later shares. WeChat moments and session pass true, Qzone uses
     * shareWithFlag and QQ uses shareDefault.
     */
    ShareHandler shareAgentListener = new ShareHandler() {
        @Override
        public String getShareContent() {
            return "HomePage/Score";
        }

        @Override
        public void shareToWechatTimeline() {
            super.shareToWechatTimeline();
            if (shareAgent == null) {
                shareAgent = new ReportShareAgent();
            }
            shareAgent.shareToWechatMoments(UserReportActivity.this, true);
        }

        @Override
        public void shareToWechat() {
            super.shareToWechat();
            if (shareAgent == null) {
                shareAgent = new ReportShareAgent();
            }
            shareAgent.shareToWechatSession(UserReportActivity.this, true);
        }

        @Override
        public void shareToQzone() {
            super.shareToQzone();
            if (shareAgent == null) {
                shareAgent = new ReportShareAgent();
            }
            shareAgent.shareWithFlag(UserReportActivity.this, true);
        }

        @Override
        public void shareToQq() {
            super.shareToQq();
            if (shareAgent == null) {
                shareAgent = new ReportShareAgent();
            }
            shareAgent.shareDefault(UserReportActivity.this);
        }

        @Override
        public void shareToApp(String type, String filePath) {
            super.shareToPackage(type, filePath);
            if (shareAgent == null) {
                shareAgent = new ReportShareAgent();
            }
            // The type and file path are passed unchanged to shareImageToApp.
            shareAgent.shareImageToApp(UserReportActivity.this, type, filePath);
        }

        @Override
        public void shareToPackage(String packageName, String filePath) {
            super.shareToPackage(packageName, filePath);
            if (shareAgent == null) {
                shareAgent = new ReportShareAgent();
            }
            // The package name and file path go to shareTextToApp.
            shareAgent.shareTextToApp(UserReportActivity.this, packageName, filePath);
        }
    };

    /**
     * Ties sharing to the current course. The info request is built from the course id and new
     * KeypointParams, and the share URL is built from the course id plus the shared id in the
     * returned ShareInfo.
     */
    class ReportShareAgent extends ShareAgent {
        @Override
        protected String buildShareUrl(ShareInfo shareInfo) {
            return CourseExerciseUrls.getShareUrl(getCourseId(), shareInfo.getSharedId());
        }

        @Override
        protected ShareInfoApi createRequest() {
            return new ShareInfoApi(getCourseId(), new KeypointParams());
        }
    }
}
