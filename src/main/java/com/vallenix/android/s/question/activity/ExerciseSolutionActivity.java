package com.vallenix.android.s.question.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.vallenix.android.gaozhong.activity.question.ReportActivity;
import com.vallenix.android.gaozhong.api.question.CreateExerciseApi;
import com.vallenix.android.gaozhong.data.exercise.AnswerReport;
import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.vallenix.android.gaozhong.data.exercise.Sheet;
import com.vallenix.android.gaozhong.data.question.Chapter;
import com.vallenix.android.gaozhong.data.question.QuestionInfo;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.ui.bar.SolutionBar;
import com.vallenix.android.gaozhong.ui.question.QuestionPanel;
import com.vallenix.android.gaozhong.ui.question.SolutionSlidingView;
import com.vallenix.android.s.homework.Comment;
import com.vallenix.android.s.question.activity.base.QuestionIdBrowseActivity;
import com.gaokao.shensoiagpwioqetwt.R;
import com.slidingmenu.lib.SlidingMenu;

import java.util.List;

import unnamed.KillActivityEvent;
import unnamed.AnswerDisplayUtil;
import unnamed.AnswerItem;
import unnamed.BaseActivityPresenter;
import unnamed.BaseSolutionPrefetcher;
import unnamed.ChapterFilter;
import unnamed.CollectionUtils;
import unnamed.ExerciseManager;
import unnamed.ExercisePagerFragment;
import unnamed.ExerciseSolutionPrefetcher;
import unnamed.FrogLogger;
import unnamed.HomeworkSolutionFragment;
import unnamed.HomeworkStore;
import unnamed.InputTagUtil;
import unnamed.IntentLaunchers;
import unnamed.JamWrongAnswerFilter;
import unnamed.JsonUtil;
import unnamed.LogUtils;
import unnamed.NavigationAction;
import unnamed.OnMenuClosedListener;
import unnamed.OnMenuOpenedListener;
import unnamed.QuestionMoreDialog;
import unnamed.QuestionPagerFragment;
import unnamed.QuestionTypes;
import unnamed.SheetTypes;
import unnamed.SimpleChapterDataSource;
import unnamed.SlidingMenuHost;
import unnamed.SolutionAnswerCardFragment;
import unnamed.SolutionDataProvider;
import unnamed.SolutionPrefetcher;
import unnamed.SubjectiveAnswerItem;
import unnamed.TextViewUtils;
import unnamed.ThemeUtils;
import unnamed.TreeNodeListener;
import unnamed.ViewInject;
import unnamed.ViewUtils;
import unnamed.WrongAnswerFilter;

public class ExerciseSolutionActivity extends QuestionIdBrowseActivity implements SlidingMenuHost {
    private long exerciseId;
    private int questionIndex;
    private int displayMode;

    volatile Exercise exercise;
    volatile ExerciseReport exerciseReport;
    private volatile ChapterFilter questionData;
    SubjectiveAnswerItem[] sheetReports;
    Comment[] comments;

    @ViewInject(id = R.id.solution_bar)
    SolutionBar solutionBar;

    private SlidingMenu slidingMenu;
    private SolutionSlidingView solutionSlidingView;

    @Override
    protected final BaseSolutionPrefetcher createAdapter() {
        return this.createPanelAdapter();
    }

    @Override
    protected final SolutionPrefetcher createPrefetcher() {
        return this.createPanelAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.exerciseId = getIntent().getLongExtra("exercise_id", -1);
        this.questionIndex = getIntent().getIntExtra("question_index", 0);
        this.displayMode = getIntent().getIntExtra("mode", 0);
        boolean success = exerciseId != -1;
        if (!success) {
            finish();
        } else {
            super.onCreate(savedInstanceState);
            this.solutionBar.setDelegate(this.scratchPaperListener);
            solutionSlidingView = new SolutionSlidingView(this);
            slidingMenu = new SlidingMenu(this);
            slidingMenu.setMode(1);
            slidingMenu.setTouchModeAbove(2);
            slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
            slidingMenu.setFadeDegree(0.60f);
            slidingMenu.a(this, 1, ThemeUtils.getColorId(this, R.color.bg_003));
            slidingMenu.setMenu(solutionSlidingView);

            slidingMenu.setOnOpenedListener(new OnMenuOpenedListener() {
                @Override
                public void onOpened() {
                    InputTagUtil.applyCacheState(true);
                }
            });
            slidingMenu.setOnClosedListener(new OnMenuClosedListener() {
                @Override
                public void onClosed() {
                    InputTagUtil.applyCacheState(false);
                }
            });
        }
    }

    @Override
    public final String getActivityName() {
        return "Analysis";
    }

    @Override
    protected final List<Integer> getQuestionIds() {
        exercise = ExerciseManager.getInstance().getExerciseLatest(getFrogPage(), exerciseId);
        exerciseReport = ExerciseManager.getInstance().getReport(getFrogPage(), exerciseId, exercise.getSheet().getType());
        return getQuestionData().getQuestionIds2();
    }

    @Override
    protected final SolutionPrefetcher createDataHolder(List<Integer> ids, QuestionInfo[] infoList) {
        return new ExerciseSolutionPrefetcher(this, ids, infoList, exerciseId);
    }

    @Override
    protected final void setupPager() {
        super.setupPager();
        prefetcher.prefetch(getQuestionIdList(), delegate);
    }

    @Override
    protected final void trackPageView() {
        FrogLogger.getInstance().logCost("ViewAnalysis");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (exercise != null) {
            outState.putString("exercise", exercise.writeJson());
        }
        if (exerciseReport != null) {
            outState.putString("exercise_report", exerciseReport.writeJson());
        }
    }

    @Override
    protected final void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        try {
            if (savedInstanceState.containsKey("exercise")) {
                exercise = JsonUtil.fromJson2(savedInstanceState.getString("exercise"), Exercise.class);
            }
            if (savedInstanceState.containsKey("exercise_report")) {
                exerciseReport = JsonUtil.fromJson2(savedInstanceState.getString("exercise_report"), ExerciseReport.class);
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(this, "", e);
            finish();
        }
    }

    private ExerciseSolutionPrefetcher createPanelAdapter() {
        ExerciseSolutionPrefetcher panelAdapter = new ExerciseSolutionPrefetcher(this);
        return panelAdapter;
    }

    @Override
    public final void onFragmentCreated(Fragment fragment, Bundle arguments) {
        if (fragment instanceof SolutionAnswerCardFragment) {
            ((SolutionAnswerCardFragment) fragment).setDelegate(solutionPanelDelegate);
        } else {
            super.onFragmentCreated(fragment, arguments);
        }
    }

    @Override
    protected final void onFragmentAttached(Fragment fragment) {
        if (fragment instanceof HomeworkSolutionFragment) {
            HomeworkSolutionFragment html = (HomeworkSolutionFragment) fragment;
            html.setPanelDelegate(((ExercisePagerFragment) fragment.getParentFragment()).getPanelDelegate());
            if (this.mediaPanelDelegate != null)
                html.setMediaPanelDelegate(this.mediaPanelDelegate);
        }
    }

    @Override
    protected final long getExerciseId() {
        return this.exerciseId;
    }

    final ChapterFilter getQuestionData() {
        if (this.questionData == null) {
            if (this.exercise == null) {
                return null;
            }
            if (this.displayMode == 1) {
                if (this.isReportMode()) {
                    this.questionData = new JamWrongAnswerFilter(this.exercise, this.exerciseReport, this.getHomeworkId());
                } else {
                    this.questionData = new WrongAnswerFilter(this.exercise, this.exerciseReport);
                }
            } else {
                this.questionData = new ChapterFilter(this.exercise);
            }
            this.questionData.rebuild();
        }
        return this.questionData;
    }

    @Override
    protected final Fragment createFragment(int index, boolean usePhoto, SolutionDataProvider panelAdapter, long exerciseId) {
        HomeworkSolutionFragment solution = HomeworkSolutionFragment.newInstance(index, usePhoto, panelAdapter, exerciseId);
        if (mediaPanelDelegate != null) {
            solution.setMediaPanelDelegate(mediaPanelDelegate);
        }
        return solution;
    }

    @Override
    protected final int getQuestionNumber(int index) {
        return getQuestionData().indexOfQuestion(index);
    }

    @Override
    protected final UserAnswer getUserAnswer(int questionId) {
        return exercise == null ? null : getQuestionData().getUserAnswer(questionId);
    }

    @Override
    protected final int getIndexAt(int cursor) {
        return getQuestionData().indexes[cursor];
    }

    @Override
    public final int getQuestionCount() {
        return getQuestionData().exercise.getSheet().getQuestionCount();
    }

    @Override
    protected final QuestionPanel.Mode getPanelModeAt(int pageIndex) {
        QuestionWithSolution q;
        QuestionPanel.Mode m = QuestionPanel.Mode.SOLUTION;
        try {
            q = dataProvider.getSolution(pageIndex);
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(this, "", e);
            q = null;
        }
        if (q == null) {
            finish();
            return m;
        }
        if (q.isImageAnswer()) {
            Comment comment = getCommentAt(pageIndex);
            return AnswerDisplayUtil.isValidComment(comment) ? comment.getSolutionMode() : QuestionPanel.Mode.SOLUTION;
        } else if (q.isCorrect()) {
            return QuestionPanel.Mode.SOLUTION_RIGHT;
        } else if (q.isWrong()) {
            return QuestionPanel.Mode.SOLUTION_WRONG;
        }
        return QuestionPanel.Mode.SOLUTION;
    }

    @Override
    public final String getSheetName() {
        if (exercise == null) {
            LogUtils.logErrorWithThrowable(this, "", new Exception("exercise is null"));
            return "";
        }
        return exercise.getSheet().getName();
    }

    @Override
    protected final boolean isUnsupportedSheet() {
        return !SheetTypes.hasSupportedSheet(exercise);
    }

    @Override
    public final boolean isSheetUnsupported() {
        return !SheetTypes.hasSupportedSheet(exercise);
    }

    @Override
    protected final boolean shouldShowSolution() {
        return true;
    }

    @Override
    protected final boolean isFlagged(int cursor) {
        return getQuestionData().optionalFlags[cursor];
    }

    @Override
    protected final boolean isReportEntry() {
        return isFromReport();
    }

    @Override
    protected final boolean isSolutionPageMode() {
        return true;
    }

    @Override
    protected final boolean usesReportMode() {
        return isReportMode();
    }

    @Override
    protected final Comment getCommentAt(int cursor) {
        Comment comment = null;
        if (needsComment(cursor)) {
            loadComments();
            comment = CollectionUtils.getOrNull(comments, cursor);
        }
        return comment;
    }

    private boolean needsComment(int cursor) {
        return isReportMode() && !QuestionTypes.isAnyKnownType(getQuestionTypeAt(cursor));
    }

    final void loadComments() {
        if (comments == null) {
            final int homeworkId = getHomeworkId();
            if (homeworkId == -1) {
                return;
            }
            final List<Integer> ids = getQuestionIdList();
            if (CollectionUtils.isEmpty(ids)) {
                return;
            }
            comments = HomeworkStore.getInstance().getComments(homeworkId, ids);
        }
    }

    @Override
    protected final int getItemType(int cursor) {
        return QuestionTypes.isTypeSixtyFive(getQuestionTypeAt(cursor)) ? 4 : super.getItemType(cursor);
    }

    @Override
    public final SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    private void updateSlidingMenu() {
        if (isSlidingEnabled()) {
            slidingMenu.setTouchModeAbove(1);
            SolutionSlidingView.setDelegate(solutionSlidingView, solutionSlidingListener);
            solutionSlidingView.bindSolution(getSheetName(), SolutionSlidingView.Mode.PRACTICE, getIntent().getIntExtra("from", 0));
            final Fragment fragment = pagerAdapter.getCurrentFragment(pager);
            if (fragment instanceof QuestionPagerFragment) {
                final ViewPager scrollPager = ((QuestionPagerFragment) fragment).getPager();
                if (scrollPager != null) {
                    if (((QuestionPagerFragment) fragment).getPageIndex() == getQuestionIdList().size() - 1) {
                        slidingMenu.b(scrollPager);
                    } else {
                        slidingMenu.a(scrollPager);
                    }
                }
            }
        } else {
            slidingMenu.setTouchModeAbove(2);
        }
    }

    @Override
    public final boolean isSlidingEnabled() {
        return TextViewUtils.isType3(exercise.getSheet().getType()) && !isReportMode() && !isFromReport() && !isRecheckMode() && pager.getCurrentItem() == pagerAdapter.getCount() - 1;
    }

    @Override
    protected final int getStartIndex() {
        int startIdx = super.getStartIndex();
        return startIdx > 0 ? startIdx : questionIndex;
    }

    @Override
    protected final void onPageSelected(int cursor) {
        super.onPageSelected(cursor);
        updateSlidingMenu();

        saveCommentIfNeeded();
    }

    @Override
    protected final void onPageChanged(int cursor, boolean scrollPage) {
        super.onPageChanged(cursor, scrollPage);
        updateSlidingMenu();

        if (cursor == getCurrentIndex()) {
            saveCommentIfNeeded();
        }
    }

    private void saveCommentIfNeeded() {
        int cursor = getCurrentIndex();

        if (firstVisit && delegate instanceof BaseActivityPresenter) {
            firstVisit = ((BaseActivityPresenter) delegate).firstCreate;
        }
        if (!firstVisit || cursor == getStartIndex()) {
            firstVisit = false;
            if (needsComment(cursor)) {
                final int homeworkId = getHomeworkId();
                if (homeworkId == -1) {
                    return;
                }
                HomeworkStore.getInstance().removeComments(homeworkId, getQuestionIdAt(cursor));
                comments = null;

                delegate.broadcast("update.homework.comment", null);
            }
        }
    }

    @Override
    protected final void bindSolutionBar() {
        solutionBar.setCollectChecked(isBarVisible());
    }

    // Adds the answer card fragment unless one is already shown
    private void showAnswerCard() {
        if (getSupportFragmentManager().findFragmentByTag(SolutionAnswerCardFragment.class.getSimpleName()) == null) {
            SolutionAnswerCardFragment answerCard = new SolutionAnswerCardFragment();
            answerCard.setDelegate(solutionPanelDelegate);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(container.getId(), answerCard, SolutionAnswerCardFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    private TreeNodeListener scratchPaperListener = new TreeNodeListener() {
        @Override
        public void onBackClicked() {
            ExerciseSolutionActivity.this.onBackPressed();
        }

        @Override
        public void onScratchPaperClicked() {
            FrogLogger.getInstance().logClickWithVendor(getFrogPage(), getActivityName() + "/ScratchPaper", "open");
            ExerciseSolutionActivity.this.openScratchPaper();
        }

        @Override
        public void onAnswerCardClicked() {
            InputTagUtil.clearAllCaches();
            showAnswerCard();
            ExerciseSolutionActivity.this.updateAnswerCard();
        }

        @Override
        public void onTitleClicked() {
        }

        @Override
        public void onItemSelected(int position) {
        }

        @Override
        public void onCollectClicked(boolean select) {
            FrogLogger.getInstance().logClickWithVendor(getFrogPage(), getActivityName(), select ? "collect" : "nocollect");
            solutionBar.setCollectChecked(select);
            ExerciseSolutionActivity.this.setCollected(select);
        }

        @Override
        public void onMenuClicked() {

        }

        @Override
        public void onMoreSelected(int cursor) {
            onMoreClicked(cursor);
        }

    };

    private boolean isFromReport() {
        return getIntent().getIntExtra("from", -1) == 12;
    }

    private int getHomeworkId() {
        return getIntent().getIntExtra("homework_id", -1);
    }

    private NavigationAction solutionSlidingListener = new NavigationAction() {
        @Override
        public void onContinueClicked() {
            FrogLogger.getInstance().logClickWithVendor(getFrogPage(), getActivityName(), "goon");
            Sheet sheet = exercise.getSheet();
            int keypointId = sheet.getKeypointId();
            if (sheet.getType() == 3) {
                CreateExerciseApi.CreateExerciseForm form = CreateExerciseApi.CreateExerciseForm.genKeypointForm(keypointId,
                        sheet.getRequestNum(), exercise.getTreeId());
                IntentLaunchers.launchExercise(ExerciseSolutionActivity.this, getFrogPage(), form, -1);
                KillActivityEvent event = new KillActivityEvent(ReportActivity.class);
                delegate.broadcast(event);
                finish();
            } else {
                LogUtils.logError(this, "error sheet type = " + sheet.getType());
            }
        }

        @Override
        public void onNavigate(int target, Context context) {
            super.onNavigate(target, context);
            switch (target) {
                case 1:
                case 2:
                    FrogLogger.getInstance().logClickWithVendor(getFrogPage(), getActivityName(), "homepage");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected final int getLayoutId() {
        return R.layout.question_activity_exercise_solution;
    }

    @Override
    protected final void refreshSolutionBar() {
        bindSolutionBar();
    }

    private boolean firstVisit = true;

    @Override
    protected final void onMoreClicked(int cursor) {
        super.onMoreClicked(cursor);
        FrogLogger.getInstance().logClickWithVendor(getFrogPage(), "Analysis", "more");

        final int questionId = getQuestionIdAt(getCurrentIndex());
        final Bundle args = QuestionMoreDialog.createCorrectionArguments(getFrogPage(), questionId, cursor, exercise.getTreeId(), "Analysis");
        delegate.showDialog(QuestionMoreDialog.class, args);
    }

    SimpleChapterDataSource solutionPanelDelegate = new SimpleChapterDataSource() {
        @Override
        public void onAttached() {
            ViewUtils.setState(container, 1);
        }

        @Override
        public boolean onCloseClicked() {
            showFragment(SolutionAnswerCardFragment.class);
            return true;
        }

        @Override
        public boolean isSolutionMode() {
            return true;
        }

        @Override
        public Exercise getExercise() {
            return exercise;
        }

        @Override
        public Chapter[] getChapters() {
            if (isReportMode() && getQuestionData().chapters.length > 1) {
                Chapter chapter = new Chapter(getQuestionData().chapters[0]);
                chapter.setQuestionCount(getQuestionData().getQuestionIds2().size());
                return new Chapter[] { chapter };
            }
            return getQuestionData().chapters;
        }

        @Override
        public AnswerItem getAnswerItem(int cursor) {
            if (sheetReports == null) {
                sheetReports = new SubjectiveAnswerItem[getQuestionData().getQuestionIds2().size()];
                for (int i = 0; i < sheetReports.length; i++) {
                    int questionIndex = getIndexAt(i);
                    sheetReports[i] = new SubjectiveAnswerItem(questionIndex);
                    int status;
                    if (QuestionTypes.isAnyKnownType(getQuestionTypeAt(i)) || isReportMode()) {
                        final AnswerReport answerReport = exerciseReport.getAnswers()[questionIndex];
                        if (answerReport == null || AnswerDisplayUtil.isType10(answerReport.getStatus())) {
                            status = 10;
                        } else {
                            if (answerReport.isCorrect()) {
                                status = 1;
                            } else if (AnswerDisplayUtil.isType12(answerReport.getStatus())) {
                                status = 12;
                            } else if (AnswerDisplayUtil.isType11(answerReport.getStatus())) {
                                status = 11;
                            } else {
                                status = answerReport.getStatus() == 0 ? 0 : -1;
                            }
                        }
                    } else {
                        status = 11;
                    }
                    sheetReports[i].status = status;
                }
            }
            final SubjectiveAnswerItem item = sheetReports[cursor];
            item.marked = isMarkedAt(cursor);

            loadComments();
            AnswerDisplayUtil.applyComment(item, CollectionUtils.getOrNull(comments, cursor));

            return item;
        }

        @Override
        public void onQuestionClicked(int index) {
            ExerciseSolutionActivity.this.onBackPressed();
            LogUtils.logDebug(ExerciseSolutionActivity.this);
            ExerciseSolutionActivity.this.goToQuestion(index);
        }
    };
}
