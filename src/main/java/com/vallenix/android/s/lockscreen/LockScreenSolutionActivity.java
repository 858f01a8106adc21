/*
 * Shows the recently answered lock-screen questions as a read-only solution pager, one question
 * per page. loadPrefetcher builds the prefetcher from LockScreenLogic.getRecentSolutions()
 * together with a parallel array of course ids; the same array is used for subject lookup and
 * share requests. The solution bar's listener maps back to onBackPressed, the toggle to the
 * collect state, and the share button (routed through onRetry) to a lazily made ShareAgent. Once
 * share info loads, that agent opens a ShareDialog handled by shareListener. A new intent or the
 * "update.lockscreen.record" broadcast rebuilds the data and returns to the first page.
 */
package com.vallenix.android.s.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.vallenix.android.gaozhong.data.question.QuestionInfo;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.ui.bar.SolutionBar;
import com.vallenix.android.s.data.addon.ShareInfo;
import com.vallenix.android.s.question.activity.base.BaseSolutionActivity;
import com.vallenix.android.s.share.ShareAgent;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppSessionManager;
import unnamed.BaseSolutionPrefetcher;
import unnamed.BroadcastRouter;
import unnamed.ExercisePagerFragment;
import unnamed.HomeworkSolutionFragment;
import unnamed.LockScreenLogic;
import unnamed.PageRange;
import unnamed.QuestionCache;
import unnamed.ShareDialog;
import unnamed.ShareHandler;
import unnamed.ShareInfoApi;
import unnamed.SolutionDataProvider;
import unnamed.SolutionPrefetcher;
import unnamed.SubjectManager;
import unnamed.TreeNodeListener;
import unnamed.ViewInject;
import unnamed.WeChatShare;

public class LockScreenSolutionActivity extends BaseSolutionActivity <Integer> {
    @ViewInject(id = R.id.solution_bar)
    SolutionBar solutionBar;
    /**
     * Indexed like the prefetcher's keys: entry i is the course id of question i. It is replaced
     * together with the prefetcher in loadPrefetcher, which keeps the two aligned.
     */
    int[] questionCourseIds;

    @Override
    public final int getSubjectId() {
        // Needs loadPrefetcher to have run and the current index to be within the array; the
        // subject is found through the course id.
        int courseId = questionCourseIds[getCurrentIndex()];
        return SubjectManager.getInstance().findSubjectByCourseId(courseId).getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routes the bar's events to solutionBarListener below.
        solutionBar.setDelegate(solutionBarListener);
    }

    // 分享代理在首次使用时创建
    private ShareAgent getShareAgent() {
        if (shareAgent == null) {
            shareAgent = new ShareAgent() {
                @Override
                protected ShareInfoApi createRequest() {
                    int index = getCurrentIndex();
                    // The request uses the current page's course id and the prefetcher's id for
                    // the same index.
                    return ShareInfoApi.createWithTreeId(questionCourseIds[index], prefetcher.getId(index), -1);
                }

                @Override
                protected void onShareInfoLoaded(ShareInfo data) {
                    // The share dialog is shown, with shareListener attached, only when share info
                    // came back non-null.
                    if (data != null) {
                        shareListener.attachTo(delegate.showDialog(ShareDialog.class, null));
                    }
                }

                @Override
                protected String buildShareUrl(ShareInfo data) {
                    return null;
                }
            };
        }
        return shareAgent;
    }


    @Override
    public final String getActivityName() {
        return "Discover/LockScreen/History";
    }

    @Override
    protected final boolean requiresSubject() {
        return false;
    }

    @Override
    protected final boolean isTimerEnabled() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rebuilds the question list when the activity is relaunched with a new intent.
        refreshQuestions();
    }

    @Override
    protected final List<Integer> loadQuestions() {
        // Builds the prefetcher lazily on first use; restoreState builds it as well.
        if (prefetcher == null) {
            loadPrefetcher();
        }
        return prefetcher.getKeys();
    }

    private BaseSolutionPrefetcher<Integer> loadPrefetcher() {
        List<QuestionWithSolution> recentSolutions = LockScreenLogic.getRecentSolutions();
        // For example, 3 recent solutions give a course id array of length 3, 3 ids, 3 placeholder
        // QuestionInfo objects of type 1 and the same 3 solutions, all in the same order.
        int size = recentSolutions.size();
        this.questionCourseIds = new int[size];
        List<Integer> ids = new ArrayList<>(size);
        QuestionInfo[] questions = new QuestionInfo[size];
        List<QuestionWithSolution> solutions = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            this.questionCourseIds[i] = recentSolutions.get(i).getCourseId();
            ids.add(recentSolutions.get(i).getId());
            QuestionInfo questionInfo = new QuestionInfo();
            questionInfo.setType(1);
            questions[i] = questionInfo;
            solutions.add(recentSolutions.get(i));
        }
        this.prefetcher = new SolutionPrefetcher(this, ids, questions, solutions);
        return this.prefetcher;
    }

    @Override
    protected final void onPagerReady() {
        super.onPagerReady();
        // Question metadata for every key is requested only once the pager exists.
        QuestionCache.fetchQuestionMetas(prefetcher.getKeys(), delegate);
    }

    @Override
    public final void restoreState(Bundle savedInstanceState) {
        // The saved bundle is not read; the state is rebuilt from LockScreenLogic's recent
        // solutions.
        loadPrefetcher();
    }

    @Override
    protected final BaseSolutionPrefetcher<Integer> createPrefetcher() {
        // Returns null because the prefetcher field is assigned by loadPrefetcher instead.
        return null;
    }

    @Override
    protected final void onFragmentAttached(Fragment fragment) {
        if (fragment instanceof HomeworkSolutionFragment) {
            HomeworkSolutionFragment hsf = (HomeworkSolutionFragment) fragment;
            // The data provider comes from the parent fragment's panel delegate, so this cast
            // requires the parent to be an ExercisePagerFragment.
            hsf.setDataProvider(((ExercisePagerFragment) fragment.getParentFragment()).getPanelDelegate());
        }
    }

    @Override
    protected final List<PageRange> createPageInfos() {
        // Each page covers exactly one question; size 3 gives the ranges [0,0], [1,1] and [2,2].
        int size = prefetcher.getSize();
        List<PageRange> pageRanges = new ArrayList<PageRange>(size);
        for (int i = 0; i < size; ++i) {
            PageRange range = new PageRange();
            range.startIndex = i;
            range.endIndex = i;
            pageRanges.add(range);
        }
        return pageRanges;
    }

    @Override
    protected final Fragment createFragment(int pageIndex,
                                            boolean fromHistory,
                                            SolutionDataProvider dataProvider, long idOfHandwrite) {
        return HomeworkSolutionFragment.newInstance(pageIndex, fromHistory, dataProvider, idOfHandwrite);
    }

    @Override
    protected final boolean isAnswerReady(int pageIndex, int jamId, int jamUserId) {
        // History pages show solutions only, so every answer counts as ready and no user answer is
        // supplied.
        return true;
    }

    @Override
    protected final UserAnswer getUserAnswer(int index) {
        return null;
    }

    @Override
    protected final String getExtraTitle() {
        return getString(R.string.lock_screen_record_title);
    }

    private TreeNodeListener solutionBarListener = new TreeNodeListener() {

        @Override
        public final void onStart() {
            // The bar's start event acts as the back button.
            onBackPressed();
        }

        @Override
        public final void onProgress(int currentIndex) {

        }

        @Override
        public final void onSelect(int index) {

        }

        @Override
        public final void onStop() {

        }

        @Override
        public final void onReset() {

        }

        @Override
        public final void onToggle(boolean on) {
            // Updates the bar's checked mark and the collect state together.
            solutionBar.setCheckedState(on);
            setCollected(on);
        }

        @Override
        public final void onRetry() {
            // Fired by the share button in LockScreenSolutionBar. It starts loading share info,
            // then refreshes the bar's collect mark.
            getShareAgent().prepareShare(LockScreenSolutionActivity.this);
            refreshQuestionView();
        }

        @Override
        public final void onClear() {

        }
    };

    ShareAgent shareAgent;

    ShareHandler shareListener = new ShareHandler() {
        @Override
        public String getShareContent() {
            return null;
        }

        @Override
        public void shareToQq() {
            super.shareToQq();
            // The info is read when the user taps a target; the dialog exists only after non-null
            // info loaded, so it is set by then.
            final ShareInfo info = getShareAgent().getShareInfo();
            ShareAgent.shareLinkToQq(AppSessionManager.getSessionManager().getCurrentActivity(),
                    info.getTitle(), info.getDescription(),
                    info.getJumpUrl(), info.getThumbUrl());
        }

        @Override
        public void shareToQzone() {
            super.shareToQzone();
            final ShareInfo info = getShareAgent().getShareInfo();
            ShareAgent.shareToQzone2(AppSessionManager.getSessionManager().getCurrentActivity(), info);
        }

        @Override
        public void shareToWechat() {
            super.shareToWechat();
            final ShareInfo info = getShareAgent().getShareInfo();
            WeChatShare.shareWebpageToSession(info.getJumpUrl(), null, info.getTitle(), info.getDescription());
        }

        @Override
        public void shareToWechatTimeline() {
            super.shareToWechatTimeline();
            final ShareInfo info = getShareAgent().getShareInfo();
            WeChatShare.shareWebpageToTimeline(info.getJumpUrl(), null, info.getTitle(), info.getDescription());
        }

        @Override
        public void shareToPackage(String pkg, String cls) {
            super.shareToPackage(pkg, cls);
            final ShareInfo info = getShareAgent().getShareInfo();
            ShareAgent.sendTextIntent(AppSessionManager.getSessionManager().getCurrentActivity(),
                    info.getText(), pkg, cls);
        }

        @Override
        public void shareToApp(String pkg, String cls) {
            super.shareToApp(pkg, cls);
            final ShareInfo info = getShareAgent().getShareInfo();
            // The title and the jump URL are joined with no separator.
            ShareAgent.sendTextIntent(AppSessionManager.getSessionManager().getCurrentActivity(),
                    info.getTitle() + info.getJumpUrl(), pkg, cls);
        }
    };

    @Override
    protected final boolean canSubmitAnswer() {
        return false;
    }

    @Override
    protected final boolean isCorrectionEnabled() {
        return false;
    }

    @Override
    protected final boolean isFavorited(int pageIndex) {
        return true;
    }

    @Override
    protected final int getDisplayType(int pageIndex) {
        return 0;
    }

    @Override
    protected final void onCollectUpdated() {
        // The checked mark follows isCurrentAvailable(), so refreshQuestionView only resyncs the
        // collect mark.
        solutionBar.setCheckedState(isCurrentAvailable());
    }

    @Override
    protected final void refreshQuestionView() {
        onCollectUpdated();
    }

    /**
     * Always rebuilds the prefetcher. Only when the pager adapter already exists are its pages
     * reloaded and the view moved back to the first question.
     */
    private void refreshQuestions() {
        loadPrefetcher();
        if (pagerAdapter != null) {
            pagerAdapter.reloadPages();
            pagerAdapter.notifyDataSetChanged();
            selectQuestion(0);
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.discovery_activity_lock_screen_solution;
    }

    @Override
    public final BroadcastRouter getBroadcastTargets() {
        // Registers for the record-update broadcast that handleBroadcast turns into a refresh.
        return super.getBroadcastTargets().
                addRoute("update.lockscreen.record", this);
    }

    @Override
    public final void handleBroadcast(Intent intent) {
        if (intent.getAction().equals("update.lockscreen.record")) {
            refreshQuestions();
        } else {
            super.handleBroadcast(intent);
        }
    }
}
