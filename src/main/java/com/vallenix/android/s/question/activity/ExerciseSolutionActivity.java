/*
 * Shows the solutions of one exercise as pages, one per question, on top of the question-browsing
 * base activity. The exercise id, start index and display mode come from the intent.
 * getQuestionIds loads the exercise and its report, and getQuestionData lazily builds a filter
 * that picks the questions to show; the page, index, flag and answer-card methods all read that
 * filter. Homework comments are fetched lazily into a shared array and cleared when a page that
 * needs one is viewed. A sliding menu and an answer card fragment add navigation through the
 * listener objects held in fields.
 */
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
import unnamed.ViewAnimUtils;
import unnamed.WrongAnswerFilter;

public class ExerciseSolutionActivity extends QuestionIdBrowseActivity implements SlidingMenuHost {
    private long exerciseId;
    /**
     * Start position from the intent; getInitialPosition uses it only when the base class gives no
     * positive start.
     */
    private int questionIndex;
    /**
     * Value 1 makes getQuestionData pick one of the wrong-answer filter classes and makes
     * isRecheckMode true; any other value uses a plain ChapterFilter.
     */
    private int displayMode;

    /**
     * Written by getQuestionIds and restoreState and read by most other methods; volatile makes a
     * write on one thread visible to reads on another.
     */
    volatile Exercise exercise;
    volatile ExerciseReport exerciseReport;
    /**
     * Built lazily by getQuestionData and never reset here, so it reflects the exercise and report
     * present at the first call that found a non-null exercise.
     */
    private volatile ChapterFilter questionData;
    /**
     * Answer-card state per shown question, indexed by page cursor and built once on the first
     * getAnswerState call.
     */
    SubjectiveAnswerItem[] sheetReports;
    /**
     * Homework comments indexed by page cursor; null means not loaded, and saveCommentIfNeeded
     * sets it back to null so the next read fetches again.
     */
    Comment[] comments;

    @ViewInject(id = R.id.solution_bar)
    SolutionBar solutionBar;

    private SlidingMenu slidingMenu;
    private SolutionSlidingView solutionSlidingView;

    /**
     * Both prefetcher factories return a fresh ExerciseSolutionPrefetcher built only from this
     * activity.
     */
    @Override
    protected final BaseSolutionPrefetcher createPrefetcher() {
        return this.createPanelAdapter();
    }

    @Override
    protected final SolutionPrefetcher createDefaultPrefetcher() {
        return this.createPanelAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A missing exercise id reads as -1; the activity then finishes at once but still calls
        // super.onCreate, which Android requires of every onCreate.
        this.exerciseId = getIntent().getLongExtra("exercise_id", -1);
        this.questionIndex = getIntent().getIntExtra("question_index", 0);
        this.displayMode = getIntent().getIntExtra("mode", 0);
        boolean success = exerciseId != -1;
        if (!success) {
            finish();
            super.onCreate(savedInstanceState);
        } else {
            super.onCreate(savedInstanceState);
            // Field initializers run before onCreate, so scratchPaperListener already exists when
            // it is handed to the bar here.
            this.solutionBar.setDelegate(this.scratchPaperListener);
            // The sliding view becomes the menu; updateSlidingMenu later binds it and switches the
            // touch mode whenever isSlidingEnabled holds.
            solutionSlidingView = new SolutionSlidingView(this);
            slidingMenu = new SlidingMenu(this);
            slidingMenu.setMode(1);
            slidingMenu.setTouchModeAbove(2);
            slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
            slidingMenu.setFadeDegree(0.60f);
            slidingMenu.a(this, 1, ThemeUtils.getColorId(this, R.color.bg_003));
            slidingMenu.setMenu(solutionSlidingView);

            // Opening the menu calls applyCacheState(true) and closing it calls
            // applyCacheState(false), keeping the input cache state paired with the menu.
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
        // Precondition: getExerciseLatest must return an exercise, as its sheet type is read
        // straight away to fetch the matching report.
        exercise = ExerciseManager.getInstance().getExerciseLatest(getCourseId(), exerciseId);
        exerciseReport = ExerciseManager.getInstance().getExerciseReport(getCourseId(), exerciseId, exercise.getSheet().getType());
        // getQuestionData builds and caches its filter from these two fields on its first call, so
        // reloading them later does not rebuild it.
        return getQuestionData().getQuestionIds2();
    }

    @Override
    protected final SolutionPrefetcher createDataHolder(List<Integer> ids, QuestionInfo[] infoList) {
        return new ExerciseSolutionPrefetcher(this, ids, infoList, exerciseId);
    }

    @Override
    protected final void onPagerReady() {
        super.onPagerReady();
        solutionCache.runThrottled(getKeys(), delegate);
    }

    @Override
    protected final void onBackgroundLoaded() {
        FrogLogger.getInstance().logCost("ViewAnalysis");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Exercise and report are stored as JSON strings so restoreState can rebuild them from the
        // bundle.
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
        // Any parse failure is logged and closes the activity instead of showing pages with
        // missing data.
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
        // The answer card gets solutionPanelDelegate as its data source however it was created;
        // every other fragment goes to the base handling.
        if (fragment instanceof SolutionAnswerCardFragment) {
            ((SolutionAnswerCardFragment) fragment).setDataSource(solutionPanelDelegate);
        } else {
            super.onFragmentCreated(fragment, arguments);
        }
    }

    @Override
    protected final void onFragmentAttached(Fragment fragment) {
        if (fragment instanceof HomeworkSolutionFragment) {
            HomeworkSolutionFragment html = (HomeworkSolutionFragment) fragment;
            // The solution fragment takes its data from the panel delegate of its parent
            // ExercisePagerFragment, so it must sit inside one or the cast fails.
            html.setDataProvider(((ExercisePagerFragment) fragment.getParentFragment()).getPanelDelegate());
            if (this.mediaControl != null)
                html.setMediaPanelDelegate(this.mediaControl);
        }
    }

    @Override
    protected final long getDataId() {
        return this.exerciseId;
    }

    /**
     * Returns null until exercise is loaded; the first call with an exercise picks the filter and
     * calls rebuild once, and that result is reused. Example: displayMode 1 with
     * isFromSpecialEntry true gives a JamWrongAnswerFilter that also takes the homework id, while
     * displayMode 0 gives a ChapterFilter over the whole exercise.
     */
    final ChapterFilter getQuestionData() {
        if (this.questionData == null) {
            if (this.exercise == null) {
                return null;
            }
            if (this.displayMode == 1) {
                if (this.isFromSpecialEntry()) {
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
        if (mediaControl != null) {
            solution.setMediaPanelDelegate(mediaControl);
        }
        return solution;
    }

    @Override
    protected final int toPageIndex(int index) {
        // indexOfQuestion and the filter's indexes array translate between exercise question
        // indexes and page cursors, one in each direction.
        return getQuestionData().indexOfQuestion(index);
    }

    @Override
    protected final UserAnswer getUserAnswer(int questionId) {
        return exercise == null ? null : getQuestionData().getUserAnswer(questionId);
    }

    @Override
    protected final int toQuestionIndex2(int cursor) {
        return getQuestionData().indexes[cursor];
    }

    @Override
    public final int getQuestionCount() {
        // Counts every question on the sheet, not only those the filter shows.
        return getQuestionData().exercise.getSheet().getQuestionCount();
    }

    /**
     * A page whose solution cannot be read closes the activity. Image answers take their mode from
     * a valid homework comment and fall back to SOLUTION; other questions map correct to
     * SOLUTION_RIGHT, wrong to SOLUTION_WRONG and anything else to SOLUTION.
     */
    @Override
    protected final QuestionPanel.Mode getPanelMode(int pageIndex) {
        QuestionWithSolution q;
        QuestionPanel.Mode m = QuestionPanel.Mode.SOLUTION;
        // Lookup errors are logged and handled like a missing solution.
        try {
            q = getSolutionAt(pageIndex);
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
    public final String getExtraTitle() {
        if (exercise == null) {
            LogUtils.logErrorWithThrowable(this, "", new Exception("exercise is null"));
            return "";
        }
        return exercise.getSheet().getName();
    }

    @Override
    protected final boolean isAnswerEditable() {
        // Editing and submitting are both allowed only when SheetTypes does not report the
        // exercise's sheet as supported.
        return !SheetTypes.hasSupportedSheet(exercise);
    }

    @Override
    public final boolean canSubmitAnswer() {
        return !SheetTypes.hasSupportedSheet(exercise);
    }

    @Override
    protected final boolean shouldShowAnswer() {
        return true;
    }

    @Override
    protected final boolean isCorrected(int cursor) {
        // optionalFlags is indexed by page cursor, as are comments and sheetReports.
        return getQuestionData().optionalFlags[cursor];
    }

    @Override
    protected final boolean isReportEnabled() {
        return isFromReport();
    }

    @Override
    protected final boolean isDefaultChecked() {
        return true;
    }

    @Override
    protected final boolean isCommentEnabled() {
        return isFromSpecialEntry();
    }

    /**
     * Returns null unless the page needs a comment; otherwise it loads comments on demand and
     * returns the one at this cursor, or null when the array is shorter or loading was skipped.
     */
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
        // Only special-entry pages whose question type is none of the known types carry homework
        // comments.
        return isFromSpecialEntry() && !QuestionTypes.isAnyKnownType(getQuestionType(cursor));
    }

    /**
     * Stays null and is retried on the next call when there is no homework id or no question ids;
     * once fetched, the array is kept until saveCommentIfNeeded clears it.
     */
    final void loadComments() {
        if (comments == null) {
            final int homeworkId = getHomeworkId();
            if (homeworkId == -1) {
                return;
            }
            final List<Integer> ids = getKeys();
            if (CollectionUtils.isEmpty(ids)) {
                return;
            }
            comments = HomeworkStore.getInstance().getComments(homeworkId, ids);
        }
    }

    @Override
    protected final int getSortKey(int cursor) {
        // Questions of that type get sort key 4; every other question uses the base key.
        return QuestionTypes.isTypeSixtyFive(getQuestionType(cursor)) ? 4 : super.getSortKey(cursor);
    }

    @Override
    public final SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /**
     * Rebinds the sliding view on each page change or panel toggle. When sliding is enabled and
     * the current fragment is a QuestionPagerFragment, its inner pager goes to b when that pager
     * shows the last key and to a otherwise.
     */
    private void updateSlidingMenu() {
        if (isSlidingEnabled()) {
            slidingMenu.setTouchModeAbove(1);
            SolutionSlidingView.bindDelegate(solutionSlidingView, solutionSlidingListener);
            solutionSlidingView.bindSolution(getExtraTitle(), SolutionSlidingView.Mode.PRACTICE, getIntent().getIntExtra("from", 0));
            final Fragment fragment = pagerAdapter.createFragment(pager);
            if (fragment instanceof QuestionPagerFragment) {
                final ViewPager scrollPager = ((QuestionPagerFragment) fragment).getPager();
                if (scrollPager != null) {
                    if (((QuestionPagerFragment) fragment).getPageIndex() == getKeys().size() - 1) {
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
        // True only for sheet types TextViewUtils.isType3 accepts, outside special entry, report
        // and recheck modes, and only on the outer pager's last page.
        return TextViewUtils.isType3(exercise.getSheet().getType()) && !isFromSpecialEntry() && !isFromReport() && !isRecheckMode() && pager.getCurrentItem() == pagerAdapter.getCount() - 1;
    }

    @Override
    protected final int getInitialPosition() {
        // A positive start from the base class wins; 0 or less falls back to question_index.
        // Example: base 0 and question_index 3 opens page 3.
        int startIdx = super.getInitialPosition();
        return startIdx > 0 ? startIdx : questionIndex;
    }

    @Override
    protected final void selectPage(int cursor) {
        // Each page change refreshes the sliding menu and may clear the comment of the page now
        // shown.
        super.selectPage(cursor);
        updateSlidingMenu();

        saveCommentIfNeeded();
    }

    @Override
    protected final void onPanelToggled(int cursor, boolean scrollPage) {
        super.onPanelToggled(cursor, scrollPage);
        updateSlidingMenu();

        // Only a toggle on the page currently shown clears its comment.
        if (cursor == getCurrentIndex()) {
            saveCommentIfNeeded();
        }
    }

    /**
     * Clears the stored homework comment of the current page, drops the local array and broadcasts
     * update.homework.comment. While firstVisit holds, any page other than the initial one is
     * skipped, and the first run that gets past this check clears firstVisit for good. With a
     * BaseActivityPresenter delegate, firstVisit first copies its firstCreate flag, so a false
     * flag turns the skipping off.
     */
    private void saveCommentIfNeeded() {
        int cursor = getCurrentIndex();

        if (firstVisit && delegate instanceof BaseActivityPresenter) {
            firstVisit = ((BaseActivityPresenter) delegate).firstCreate;
        }
        if (!firstVisit || cursor == getInitialPosition()) {
            firstVisit = false;
            if (needsComment(cursor)) {
                final int homeworkId = getHomeworkId();
                if (homeworkId == -1) {
                    return;
                }
                HomeworkStore.getInstance().removeComments(homeworkId, getQuestionIdAt(cursor));
                // With comments null, the next getCommentAt or getAnswerState fetches fresh
                // comments.
                comments = null;

                delegate.broadcast("update.homework.comment", null);
            }
        }
    }

    @Override
    protected final void refreshQuestionView() {
        solutionBar.setCheckedState(isCurrentAvailable());
    }

    // Adds the answer card fragment unless one is already shown
    private void showAnswerCard() {
        // The class's simple name serves as the fragment tag, so this lookup and the add below
        // must use the same tag.
        if (getSupportFragmentManager().findFragmentByTag(SolutionAnswerCardFragment.class.getSimpleName()) == null) {
            SolutionAnswerCardFragment answerCard = new SolutionAnswerCardFragment();
            answerCard.setDataSource(solutionPanelDelegate);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(singleFragmentContainer.getId(), answerCard, SolutionAnswerCardFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    /**
     * Delegate of the solution bar: onStart goes back, onStop logs and rebuilds the fragments,
     * onReset clears input caches, shows the answer card and pauses media, onToggle sets the
     * collected state, and onSelect opens the question dialog; the other callbacks do nothing.
     */
    private TreeNodeListener scratchPaperListener = new TreeNodeListener() {
        @Override
        public void onStart() {
            ExerciseSolutionActivity.this.onBackPressed();
        }

        @Override
        public void onStop() {
            FrogLogger.getInstance().logClick(getCourseId(), getActivityName() + "/ScratchPaper", "open");
            ExerciseSolutionActivity.this.setupFragments();
        }

        @Override
        public void onReset() {
            InputTagUtil.clearAllCaches();
            showAnswerCard();
            ExerciseSolutionActivity.this.pauseMediaPlayer();
        }

        @Override
        public void onRetry() {
        }

        @Override
        public void onProgress(int position) {
        }

        @Override
        public void onToggle(boolean select) {
            FrogLogger.getInstance().logClick(getCourseId(), getActivityName(), select ? "collect" : "nocollect");
            solutionBar.setCheckedState(select);
            ExerciseSolutionActivity.this.setCollected(select);
        }

        @Override
        public void onClear() {

        }

        @Override
        public void onSelect(int cursor) {
            onPageSelected(cursor);
        }

    };

    private boolean isFromReport() {
        // Only a from extra equal to 12 counts as the report entry; a missing extra reads as -1
        // and does not.
        return getIntent().getIntExtra("from", -1) == 12;
    }

    private int getHomeworkId() {
        // -1 stands for no homework id; loadComments and saveCommentIfNeeded stop early on it.
        return getIntent().getIntExtra("homework_id", -1);
    }

    // Mode 1 shows only the wrong answers again.
    private boolean isRecheckMode() {
        return displayMode == 1;
    }

    /**
     * reset starts a new keypoint exercise for sheet type 3 with the same request count and tree
     * id, broadcasts a KillActivityEvent naming ReportActivity, and finishes; any other sheet type
     * is only logged.
     */
    private NavigationAction solutionSlidingListener = new NavigationAction() {
        @Override
        public void reset() {
            FrogLogger.getInstance().logClick(getCourseId(), getActivityName(), "goon");
            Sheet sheet = exercise.getSheet();
            int keypointId = sheet.getKeypointId();
            if (sheet.getType() == 3) {
                CreateExerciseApi.CreateExerciseForm form = CreateExerciseApi.CreateExerciseForm.genKeypointForm(keypointId,
                        sheet.getRequestNum(), exercise.getTreeId());
                IntentLaunchers.startCreateExercise(ExerciseSolutionActivity.this, getCourseId(), form, -1);
                KillActivityEvent event = new KillActivityEvent(ReportActivity.class);
                delegate.broadcast(event);
                finish();
            } else {
                LogUtils.logError(this, "error sheet type = " + sheet.getType());
            }
        }

        @Override
        public void performAction(int target, Context context) {
            // After the base action, targets 1 and 2 are logged as a homepage click.
            super.performAction(target, context);
            switch (target) {
                case 1:
                case 2:
                    FrogLogger.getInstance().logClick(getCourseId(), getActivityName(), "homepage");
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
    protected final void onDismissTip() {
        refreshQuestionView();
    }

    /**
     * Starts true; saveCommentIfNeeded clears it on its first run past the skip check and never
     * sets it back.
     */
    private boolean firstVisit = true;

    @Override
    protected final void onPageSelected(int cursor) {
        // Besides the base selection, logs a click and opens QuestionMoreDialog for the question
        // at the current index, passing along the cursor it was given.
        super.onPageSelected(cursor);
        FrogLogger.getInstance().logClick(getCourseId(), "Analysis", "more");

        final int questionId = getQuestionIdAt(getCurrentIndex());
        final Bundle args = QuestionMoreDialog.createCorrectionArguments(getCourseId(), questionId, cursor, exercise.getTreeId(), "Analysis");
        delegate.showDialog(QuestionMoreDialog.class, args);
    }

    /**
     * Data source of the answer card: attach animates the container in, isComplete removes the
     * card and reports true, and the getters serve the exercise, the chapters and each page's
     * answer state.
     */
    SimpleChapterDataSource solutionPanelDelegate = new SimpleChapterDataSource() {
        @Override
        public void attach() {
            ViewAnimUtils.animate(singleFragmentContainer, 1);
        }

        @Override
        public boolean isComplete() {
            removeFragmentByClass(SolutionAnswerCardFragment.class);
            return true;
        }

        @Override
        public boolean hasCloseBar() {
            return true;
        }

        @Override
        public Exercise getExercise() {
            return exercise;
        }

        @Override
        public Chapter[] getChapters() {
            // For special entry with several chapters, the card shows one chapter copied from the
            // first, its count set to the number of shown questions. Example: three chapters and 7
            // shown questions give one chapter of 7.
            if (isFromSpecialEntry() && getQuestionData().chapters.length > 1) {
                Chapter chapter = new Chapter(getQuestionData().chapters[0]);
                chapter.setQuestionCount(getQuestionData().getQuestionIds2().size());
                return new Chapter[] { chapter };
            }
            return getQuestionData().chapters;
        }

        @Override
        public AnswerItem getAnswerState(int cursor) {
            // Built once. For known types or special entry the report answer decides the status:
            // missing or isType10 gives 10, correct gives 1, then the isType12 and isType11 checks
            // give 12 or 11, and otherwise status 0 stays 0 and any other status becomes -1.
            // Unknown types outside special entry get 11.
            if (sheetReports == null) {
                sheetReports = new SubjectiveAnswerItem[getQuestionData().getQuestionIds2().size()];
                for (int i = 0; i < sheetReports.length; i++) {
                    // i is a page cursor; toQuestionIndex2 turns it into the question's position
                    // in the exercise, which indexes the report's answers.
                    int questionIndex = toQuestionIndex2(i);
                    sheetReports[i] = new SubjectiveAnswerItem(questionIndex);
                    int status;
                    if (QuestionTypes.isAnyKnownType(getQuestionType(i)) || isFromSpecialEntry()) {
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
            // marked and the comment are applied on every call, so they follow later flag changes
            // and reloaded comments, while the status stays as first built.
            final SubjectiveAnswerItem item = sheetReports[cursor];
            item.marked = isCorrected(cursor);

            loadComments();
            AnswerDisplayUtil.applyComment(item, CollectionUtils.getOrNull(comments, cursor));

            return item;
        }

        @Override
        public void setCurrentIndex(int index) {
            // Closes the card through a back press, then jumps to the chosen question.
            ExerciseSolutionActivity.this.onBackPressed();
            LogUtils.logDebug(ExerciseSolutionActivity.this);
            ExerciseSolutionActivity.this.selectQuestion(index);
        }
    };
}
