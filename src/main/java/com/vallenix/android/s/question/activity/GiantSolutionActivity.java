/*
 * A read-only browsing screen for the questions of one keypoint category, built on a shared
 * keypoint browse base activity. The question ids come from the keypoint list manager. Answering,
 * submitting, comments and reports are all switched off, and the user answer is always null. A
 * solution bar reports clicks to an inner delegate, which logs each action through FrogLogger and
 * then calls back into the activity. A "stay" timer started in onCreate is closed in onDestroy
 * under the same activity name.
 */
package com.vallenix.android.s.question.activity;

import android.os.Bundle;

import com.vallenix.android.gaozhong.data.question.QuestionInfo;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.gaozhong.ui.bar.SolutionBar;
import com.vallenix.android.s.question.activity.base.KeypointBrowseActivity;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.List;

import unnamed.TextViewUtils;
import unnamed.FrogLogger;
import unnamed.KeypointListManager;
import unnamed.SolutionPrefetcher;
import unnamed.SolutionBarDelegate;
import unnamed.ViewId;

/**
 * 大题浏览模式界面.
 */
public class GiantSolutionActivity extends KeypointBrowseActivity {

    //
    // Inner variable definition
    //---------------------------------------------------------------------------------------------
    @ViewId(id = R.id.solution_bar)
    SolutionBar solutionBar;

    //
    // Lifecycle methods in android
    //---------------------------------------------------------------------------------------------
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timer key pairs the course id, getActivityName() and "stay"; onDestroy logs it with
        // the same name, so both calls must keep matching.
        FrogLogger.getInstance().startTimer(getCourseId(), getActivityName(), "stay");

        // The listener field is initialized at construction, so it is non-null when handed to the
        // bar here.
        solutionBar.setDelegate(listener);
    }

    @Override
    public String getActivityName() {
        // This name keys every FrogLogger call in the screen, including the scratch paper path
        // built by appending "/ScratchPaper".
        return "QuestionsView";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FrogLogger.getInstance().logTimeUrl(getActivityName(), "stay");
    }

    //
    // Override methods for base activity
    //---------------------------------------------------------------------------------------------
    @Override
    protected List<Integer> getQuestionIds() {
        return KeypointListManager.getInstance().getQuestionIdsByCategory(getCourseId(), keypoint.getId());
    }

    @Override // 创建数据轮子
    public final SolutionPrefetcher createDataHolder(List<Integer> questionIds, QuestionInfo[] questionInfos) {
        SolutionPrefetcher dataHolder = super.createDataHolder(questionIds, questionInfos);
        // Only this flag is changed after the base builds the prefetcher; the rest of its setup is
        // kept.
        dataHolder.loadUserMeta = false;
        return dataHolder;
    }

    @Override // 更新显示组件状态
    protected final void onPagerReady() {
        super.onPagerReady();
        // Runs after the base pager setup, so the keys passed to the throttled cache run reflect
        // the prepared pages.
        solutionCache.runThrottled(getKeys(), delegate);
    }

    @Override
    protected final UserAnswer getUserAnswer(int questionId) {
        // Returning null means no user answer is shown for any question.
        return null;
    }

    @Override
    protected String getExtraTitle() {
        // The keypoint name fills the placeholder of the formatted title string.
        return getString(R.string.giant_solution_title, keypoint.getName());
    }

    @Override
    protected final boolean isAnswerEditable() {
        // Together with the three checks below, this keeps the screen read-only.
        return false;
    }

    @Override
    protected final boolean canSubmitAnswer() {
        return false;
    }

    @Override
    protected final boolean isCommentEnabled() {
        return false;
    }

    @Override
    protected final boolean isReportEnabled() {
        return false;
    }

    @Override // 页码改变
    protected final void setChecked(int pageIndex, boolean slip) {
        super.setChecked(pageIndex, slip);
        // Only page changes with slip set to true are logged as an analysis view.
        if (slip) {
            FrogLogger.getInstance().logQuestionAnalysis(getQuestionAt(pageIndex), getCourseId(),
                    getActivityName(), "analysis");
        }
    }

    @Override
    protected final String getRecordType() {
        return TextViewUtils.getLevelString(getCourseId(), this, R.string.browse_giant_again_tip);
    }

    //
    // Override listeners including listeners for child
    //---------------------------------------------------------------------------------------------
    @Override // 数据准备完毕
    protected final void onDismissTip() {
        // Once the data is ready, the bar is synced with the current question.
        refreshQuestionView();
    }

    @Override // 页面选中
    protected final void selectPage(int uiIndex) {
        super.selectPage(uiIndex);

        // A UI page index must be mapped to a question index before looking up the question.
        int qIndex = toQuestionIndex(uiIndex);
        FrogLogger.getInstance().logQuestionEnter(getQuestionAt(qIndex), getCourseId(),
                getActivityName(), "enter");
    }

    @Override
    protected final void refreshQuestionView() {
        // The bar's checked state follows whether the current question is available.
        solutionBar.setCheckedState(isCurrentAvailable());
    }

    /**
     * Microphone, voice and title clicks are accepted but do nothing.
     */
    private SolutionBarDelegate listener = new SolutionBarDelegate() {

        @Override
        public final void onBackClick() {
            onBackPressed();
        }

        @Override
        public final void onScratchPaperClick() { // 草稿纸click
            FrogLogger.getInstance().logClick(getCourseId(), getActivityName() + "/ScratchPaper", "open");
            setupFragments();
        }

        @Override
        public final void onMicrophoneClick() {
        }

        @Override
        public final void onVoiceClick() {
        }

        @Override
        public final void onSolutionClick(int solutionType) {
            FrogLogger.getInstance().logClick(getCourseId(), getActivityName(), "browse");
            showSolutionDialog(solutionType);
        }

        @Override
        public final void onCollectClick(boolean collect) {
            FrogLogger.getInstance().logClick(getCourseId(), getActivityName(), collect ? "collect" : "nocollect");
            // The bar is updated before setCollected, so it shows the new state right after the
            // tap.
            solutionBar.setCheckedState(collect);
            setCollected(collect);
        }

        @Override
        public final void onTitleClick() {
        }

        @Override
        public final void onMoreClick(int uiIndex) {
            FrogLogger.getInstance().logClick(getCourseId(), getActivityName(), "more");
            // Reselects the given UI page through the normal page selection path.
            onPageSelected(uiIndex);
        }
    };

    @Override
    protected final String getRecordSource() {
        return "giant";
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.question_activity_giant_solution;
    }
}
