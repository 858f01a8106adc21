/*
 * Runs an exercise as a pager of question pages: it loads the exercise, restores locally saved
 * answers, records each answer with the time spent on it, and keeps the related UI and caches in
 * step. onCreate starts a loader. Its loadData merges local answers that are at least as new,
 * checks the question infos and text materials, and creates the QuestionSolutionPrefetcher. Its
 * onLoadComplete then builds the QuestionPagerAdapter, picks the first page and starts the timer.
 * Page fragments are wired in onFragmentCreated to questionStateListener, which saves answers and
 * keeps the per-material auto-excluded options in ExerciseDataCache. The answer sheet
 * (ChapterFilter) is built lazily from the exercise, and most accessors call abortExercise when
 * the exercise or prefetcher is missing.
 */
package com.vallenix.android.s.question.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.common.ubb.view.FUbbView;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.question.Answer;
import com.vallenix.android.gaozhong.data.question.Chapter;
import com.vallenix.android.gaozhong.data.question.ChoiceAnswer;
import com.vallenix.android.gaozhong.data.question.CompositionAnswer;
import com.vallenix.android.gaozhong.data.question.QuestionInfo;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.fragment.question.UniQuestionMaterialErrorCorrectionFragment;
import com.vallenix.android.gaozhong.ui.bar.QuestionBar;
import com.vallenix.android.s.homework.Comment;
import com.vallenix.android.s.question.pager.QuestionPagerAdapter;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ActionEvent;
import unnamed.PresenterBase;
import unnamed.ActivityResult;
import unnamed.AnswerDisplayUtil;
import unnamed.AnswerItem;
import unnamed.ArrayUtils;
import unnamed.BaseQuestionFragment;
import unnamed.ChapterDataSource;
import unnamed.ChapterFilter;
import unnamed.ClozeMaterialFragment;
import unnamed.ClozeOptionFragment;
import unnamed.CollectStateMessage;
import unnamed.CollectionUtils;
import unnamed.ComponentEvent;
import unnamed.DialogArgs;
import unnamed.EmptyProgressDialog;
import unnamed.ExerciseAnswerCardFragment;
import unnamed.ExerciseDataCache;
import unnamed.ExerciseDataSource;
import unnamed.ExerciseManager;
import unnamed.ExerciseTimer;
import unnamed.FrogLogger;
import unnamed.GotQuestionMessage;
import unnamed.HighlightListener;
import unnamed.ImageTipFragment;
import unnamed.ImageTipListener;
import unnamed.InputTagUtil;
import unnamed.JsonUtil;
import unnamed.KeyboardUtils;
import unnamed.LoadingDialogFragment;
import unnamed.LogUtils;
import unnamed.MaterialPagerFragment;
import unnamed.ObjectiveAnswerItem;
import unnamed.OptionLabels;
import unnamed.PageContext;
import unnamed.PageFragmentProvider;
import unnamed.PageFactory;
import unnamed.QuestionPagerFragment;
import unnamed.PlainDialog;
import unnamed.ProgressViewUtils;
import unnamed.QuestionCache;
import unnamed.QuestionDataProvider;
import unnamed.QuestionFragment;
import unnamed.QuestionMaterialFragment;
import unnamed.QuestionPageListener;
import unnamed.QuestionSolutionPrefetcher;
import unnamed.QuestionTypes;
import unnamed.RequestLoaderCallbacks;
import unnamed.SheetTypes;
import unnamed.TickTask;
import unnamed.TimerListener;
import unnamed.TimerState;
import unnamed.TipFragment;
import unnamed.TipGuideManager;
import unnamed.UbbSelectorCache;
import unnamed.UserCache;
import unnamed.ViewInject;
import unnamed.ViewAnimUtils;

/**
 * Subclasses must supply the load hooks onBeforeLoad and onLoadStart, plus setSelectable,
 * doApplyTheme and getAnswerSheetClass. They may override the empty hooks such as setUpViews,
 * onDataReady, onLoadFinished, onAnswerUpdated and onNextQuestion.
 */
public abstract class BaseQuestionActivity extends QuestionPagerActivity {
    private static final String TAG = BaseQuestionActivity.class
            .getSimpleName();
    /**
     * The key resolves to the simple class name plus ".answered". onSaveInstanceState writes the
     * answered flag under it and restoreState reads it back.
     */
    public static final String ANSWERED_EXTRA = TAG + ".answered";
    /**
     * Null means nothing is loaded yet or the activity was aborted; abortExercise sets it back to
     * null. While it is null, getDataId returns 0 and the answer accessors abort the activity.
     */
    public Exercise exercise = null;
    /**
     * Keyed by UserAnswer.getQuestionIndex(). recordAnswer, accumulateTime and the local merge in
     * loadData fill it, and tryFinish decides from its size whether closing needs doApplyTheme.
     */
    public final Map<Integer, UserAnswer> userAnswers = new HashMap<Integer, UserAnswer>();
    /**
     * Set by onActivityResult for request codes 9, 10 and 11. Fragments read it and clear it
     * through questionStateListener.
     */
    ActivityResult pendingActivityResult = null;
    /**
     * Answer sheet state, built lazily from the exercise.
     */
    private ChapterFilter answerSheet;
    /**
     * Created once in loadData or rebuilt from saved state in restoreState. If it already exists,
     * getCachedData returns the exercise and loadData aborts.
     */
    QuestionSolutionPrefetcher solutionPrefetcher;
    /**
     * Created lazily by getAnswerItem with one item per question id. The items are reused, and
     * their marked flag and status are refreshed on every call.
     */
    ObjectiveAnswerItem[] questionStates;
    /**
     * onCreate builds the ExerciseTimer with this bar after super.onCreate, so the timer shows its
     * ticks here.
     */
    @ViewInject(id = R.id.bar_question)
    protected QuestionBar questionBar;

    /** tracks if user has changed any answer */
    protected boolean answered;
    /**
     * Stays null until onLoadComplete builds it for an unsubmitted exercise. getPagerAdapterHelper
     * hands out this same reference.
     */
    public QuestionPagerAdapter pagerAdapter;
    /**
     * Maps each page index to a {delta, length} pair. It is created on the first
     * setMaterialSelection call, so reads before that fall back to {0, 0}.
     */
    SparseArray<int[]> materialSelections;

    /**
     * Saved and restored under "last_page_index". Other classes reach it through the static
     * setLastPageIndex and getLastPageIndex helpers.
     */
    private int lastPageIndex;

    /**
     * The adapter's page source: it gives the answer sheet as the filter, the question infos from
     * the prefetcher, a fragment class per question type, and solutionChapterListener for answer
     * card pages.
     */
    PageFactory xpagerDataProvider = new PageFactory() {

        @Override
        public ChapterFilter getFilter() {
            return getAnswerSheet();
        }

        @Override
        public QuestionInfo[] getQuestionInfos() {
            return BaseQuestionActivity.this.getQuestionInfos();
        }

        @Override
        public BaseQuestionFragment<?> createPageFragment(int index,
                                                          int chapterIndex, long exerciseId) {
            QuestionInfo[] questionInfos = getQuestionInfos();
            BaseQuestionFragment<?> fragment;
            // The type checks run in order: four gives a cloze fragment, sixty-four a
            // question-material fragment, sixty-three an error-correction fragment, and anything
            // else a MaterialPagerFragment. Only the sixty-four and default branches receive
            // mediaControl. The index must be valid for questionInfos.
            if (QuestionTypes.isTypeFour(questionInfos[index].getType())) {
                fragment = ClozeMaterialFragment.newInstance(index,
                        chapterIndex, exerciseId, questionStateListener);
            } else if (QuestionTypes.isTypeSixtyFour(questionInfos[index]
                    .getType())) {
                fragment = QuestionMaterialFragment.newInstance(index,
                        chapterIndex, exerciseId, questionStateListener, mediaControl);
            } else if (QuestionTypes.isTypeSixtyThree(questionInfos[index].getType())) {
                fragment = UniQuestionMaterialErrorCorrectionFragment
                        .newInstance(index, chapterIndex, exerciseId,
                                questionStateListener);
            } else {
                fragment = MaterialPagerFragment.newInstance(
                        index, chapterIndex, exerciseId, questionStateListener,
                        mediaControl);
            }

            return fragment;
        }

        @Override
        public ExerciseDataSource getPageController() {
            return solutionChapterListener;
        }
    };

    /**
     * Every page fragment gets this provider in onFragmentCreated. It is their single path to the
     * activity's answers, selections, load state and the auto-exclude cache.
     */
    QuestionDataProvider questionStateListener = new QuestionDataProvider() {
        // One shared {0, 0} instance is returned for every index that has no stored selection.
        private final int[] defaultRange = new int[]{0, 0};

        @Override
        public ActivityResult getActivityResult() {
            return pendingActivityResult;
        }

        @Override
        public void clearActivityResult() {
            pendingActivityResult = null;
        }

        @Override
        public int getCurrentIndex() {
            return BaseQuestionActivity.this.getCurrentIndex();
        }

        @Override
        public ChapterFilter getAnswerSheet() {
            return BaseQuestionActivity.this.getAnswerSheet();
        }

        @Override
        public int getLoadState() {
            // loadingState is set to 1 in saveAnswer just before an automatic page advance is
            // posted.
            return loadingState;
        }

        @Override
        public boolean isEditable() {
            // Answers are editable only when SheetTypes finds no supported sheet for the exercise.
            return !SheetTypes.hasSupportedSheet(exercise);
        }

        @Override
        public boolean isSubmitted() {
            return isCompleted();
        }

        @Override
        public boolean isAutoExcludeEnabled() {
            // Auto-exclusion requires both that the sheet is unsupported and that the activity was
            // not opened from the special entry.
            return !SheetTypes.hasSupportedSheet(exercise)
                    && !isFromSpecialEntry();
        }

        @Override
        public boolean hasComment(int i) {
            return false;
        }

        @Override
        public boolean isMarked(int i) {
            // Reads the answer sheet's flag at this array index, so the index must lie within
            // optionalFlags.
            return getAnswerSheet().optionalFlags[i];
        }

        @Override
        public int[] getMaterialSelection(int index) {
            return materialSelections == null ? defaultRange : materialSelections
                    .get(index, defaultRange);
        }

        @Override
        public boolean canPlayMedia(int mediaIndex, int mediaType, int duration) {
            return true;
        }

        @Override
        public int getMode() {
            return 0;
        }

        @Override
        public void setMaterialSelection(int index, int delta, int length) {
            if (materialSelections == null) {
                materialSelections = new SparseArray<int[]>();
            }
            materialSelections.put(index, new int[]{delta, length});
        }

        @Override
        public void saveAnswer(int index, Answer answer, boolean selectNext) {
            int questionId = getQuestionId(index);
            if (exercise == null) {
                abortExercise();
            } else {
                UserAnswer userAnswer = getOrCreateUserAnswer(questionId);
                // The existing answer was created by getOrCreateUserAnswer with a type code chosen
                // from the question type. A mismatch means the fragment sent the wrong kind of
                // answer.
                if (answer.getType() != userAnswer.getAnswer().getType()
                        && !AnswerDisplayUtil.isStatus205(answer.getType())) {
                    throw new RuntimeException();
                }

                answered = true;
                userAnswer.setAnswer(answer);
                // The overtime flag is set whenever the exercise's total time exceeds the sheet's
                // time limit, and it is never cleared here.
                if (exercise.getTotalTime() > exercise.getSheet().getTime()) {
                    userAnswer.setOverTime(true);
                }
                recordAnswer(userAnswer, true);
                delegate.sendEventNow(new ActionEvent("update.answer"));
                // Persisted with false as the third argument; loadData saves with true.
                ExerciseManager.getInstance().saveExercise(getCourseId(),
                        exercise, false);
                onAnswerUpdated();
            }

            // try to visit next page if selected and got a new answer
            if (selectNext && answer.isDone()) {
                // Example: index 3 sits at pager position 4, so nextPage is 5. With 6 pages the
                // pager moves to 5; with 5 pages it stays. The move is posted so it runs after the
                // current UI work, and loadingState becomes 1 first.
                if (!isPagerUnavailable()) {
                    LogUtils.debug(BaseQuestionActivity.this);
                    final int nextPage = toPagerPosition(index) + 1;
                    if (nextPage != getPagerCurrentItem()
                            && nextPage < pagerAdapter.getCount()) {
                        loadingState = 1;
                        pager.post(new Runnable() {

                            @Override
                            public void run() {
                                pager.setCurrentItem(nextPage, true);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public Comment getComment(int index) {
            return null;
        }

        @Override
        public void setEnabled(boolean postorder) {
            if (postorder) {
                FrogLogger.getInstance().logCourseClick(getCourseId(), getActivityName(),
                        "exclude");
            }
        }

        @Override
        public void saveChoices(int index, Set<Integer> options) {
            int questionId = getQuestionIdAt(index);
            int materialId = getQuestion(index).getMaterial().getId();
            Map<Integer, Set<Integer>> excludedMap = ExerciseDataCache
                    .getInstance().getAutoExcludedAnswers(
                            getDataId(), materialId);
            if (excludedMap != null) {
                excludedMap.put(questionId, options);
                ExerciseDataCache.getInstance().saveAutoExcludedAnswers(
                        getDataId(), materialId, excludedMap);
            }
        }

        @Override
        public void setAnswerState(int index) {
            if (QuestionTypes.isTypeSix(getQuestionType(index))) {
                int materialId = getQuestion(index)
                        .getMaterial().getId();
                Map<Integer, Set<Integer>> excludedMap = ExerciseDataCache
                        .getInstance().getAutoExcludedAnswers(
                                getDataId(), materialId);
                if (excludedMap == null) {
                    excludedMap = new HashMap<Integer, Set<Integer>>();
                }
                Set<Integer> excludedSet = new HashSet<Integer>();
                // Solutions the prefetcher has not loaded yet are null and contribute nothing. The
                // loop index i is also used as the answer sheet index for the sibling's answer.
                for (int i = 0; i < solutionPrefetcher.getCount(); i++) {
                    QuestionWithSolution solution = (QuestionWithSolution) solutionPrefetcher
                            .getSolution(i);
                    if (solution != null
                            && solution.getId() != getQuestionIdAt(index)
                            && solution.getMaterial() != null
                            && solution.getMaterial().getId() == materialId) {
                        UserAnswer answer = getAnswerSheet().getUserAnswer(i);
                        ChoiceAnswer choiceAnswer = (ChoiceAnswer) (QuestionTypes
                                .hasAnswer(answer) ? answer.getAnswer() : null);
                        int[] choices = (choiceAnswer == null ? new int[0]
                                : OptionLabels.parseChoice(choiceAnswer
                                .getChoice()));
                        for (int k = 0; k < choices.length; k++) {
                            if (!excludedSet.contains(choices[k])) {
                                excludedSet.add(choices[k]);
                            }
                        }
                    }
                }
                excludedMap.put(getQuestionIdAt(index), excludedSet);
                ExerciseDataCache.getInstance().saveAutoExcludedAnswers(
                        getDataId(), materialId, excludedMap);

                ActionEvent event = new ActionEvent("update.auto.exclude");
                event.getIntent().putExtra("array_index", new int[]{index});
                delegate.sendEvent(event);
            }
        }

        @Override
        public void addChoice(int index, int i) {
            if (QuestionTypes.isTypeSix(getQuestionType(index))
                    && i >= 0) {
                int materialId = getQuestion(index)
                        .getMaterial().getId();
                Map<Integer, Set<Integer>> excludedMap = ExerciseDataCache
                        .getInstance().getAutoExcludedAnswers(
                                getDataId(), materialId);
                if (excludedMap == null) {
                    excludedMap = new HashMap<Integer, Set<Integer>>();
                }
                Set<Integer> updateSet = new HashSet<Integer>();
                // check if is previous excluded
                boolean isPreExcluded = false;
                // First pass: the method returns as soon as any sibling's parsed choices contain
                // i, so nothing is saved or sent.
                for (int i1 = 0; i1 < solutionPrefetcher.getCount(); i1++) {
                    QuestionWithSolution solution = (QuestionWithSolution) solutionPrefetcher
                            .getSolution(i1);
                    if (solution != null
                            && solution.getId() != getQuestionIdAt(index)
                            && solution.getMaterial() != null
                            && solution.getMaterial().getId() == materialId) {
                        UserAnswer answer = getAnswerSheet().getUserAnswer(i1);
                        ChoiceAnswer choiceAnswer = (ChoiceAnswer) (QuestionTypes
                                .hasAnswer(answer) ? answer.getAnswer() : null);
                        int[] choices = (choiceAnswer == null ? new int[0]
                                : OptionLabels.parseChoice(choiceAnswer
                                .getChoice()));
                        isPreExcluded = ArrayUtils
                                .contains(choices, i);
                        if (isPreExcluded) {
                            return;
                        }
                    }
                }

                // Second pass: i is removed from each sibling's auto-excluded set that holds it,
                // and those sibling ids are collected.
                for (int i1 = 0; i1 < solutionPrefetcher.getCount(); i1++) {
                    QuestionWithSolution solution = (QuestionWithSolution) solutionPrefetcher
                            .getSolution(i1);
                    if (solution != null
                            && solution.getId() != getQuestionIdAt(index)
                            && solution.getMaterial() != null
                            && solution.getMaterial().getId() == materialId) {
                        Set<Integer> excludeSet = null;
                        if (excludedMap.containsKey(solution.getId())) {
                            excludeSet = excludedMap.get(solution.getId());
                        }
                        if (excludeSet != null && excludeSet.contains(i)) {
                            excludeSet.remove(i);
                            excludedMap.put(solution.getId(), excludeSet);
                            updateSet.add(solution.getId());
                        }
                    }
                }
                // The "array_index" extra carries the changed solutions' ids. Saving and
                // broadcasting are skipped when no set changed.
                if (updateSet.size() > 0) {
                    ExerciseDataCache.getInstance()
                            .saveAutoExcludedAnswers(getDataId(),
                                    materialId, excludedMap);

                    ActionEvent event = new ActionEvent("update.auto.exclude");
                    event.getIntent().putExtra("array_index",
                            CollectionUtils.toIntArray(updateSet));
                    delegate.sendEvent(event);
                }
            }
        }

        @Override
        public void setChoice(int index, int i) {
            if (QuestionTypes.isTypeSix(getQuestionType(index))
                    && i >= 0) {
                int materialId = getQuestion(index)
                        .getMaterial().getId();
                Map<Integer, Set<Integer>> excludedMap = ExerciseDataCache
                        .getInstance().getAutoExcludedAnswers(
                                getDataId(), materialId);
                if (excludedMap == null) {
                    excludedMap = new HashMap<Integer, Set<Integer>>();
                }
                Set<Integer> updateSet = new HashSet<Integer>();
                for (int i1 = 0; i1 < solutionPrefetcher.getCount(); i1++) {
                    QuestionWithSolution solution = (QuestionWithSolution) solutionPrefetcher
                            .getSolution(i1);
                    if (solution != null
                            && solution.getId() != getQuestionIdAt(index)
                            && solution.getMaterial() != null
                            && solution.getMaterial().getId() == materialId) {
                        Set<Integer> excludedOptions = ExerciseDataCache.getInstance()
                                .getExcludedAnswers(getDataId(), solution.getId());
                        // Manual exclusions come from getExcludedAnswers for the sibling's own id
                        // and take precedence, so such siblings are skipped.
                        if (excludedOptions == null || !excludedOptions.contains(i)) {
                            UserAnswer answer = getAnswerSheet().getUserAnswer(i1);
                            ChoiceAnswer choiceAnswer = (ChoiceAnswer) (QuestionTypes
                                    .hasAnswer(answer) ? answer.getAnswer() : null);
                            int[] choices = (choiceAnswer == null ? new int[0]
                                    : OptionLabels.parseChoice(choiceAnswer
                                    .getChoice()));
                            if (!ArrayUtils.contains(choices, i)) {
                                Set<Integer> preExcludeSet;
                                if (excludedMap.containsKey(solution.getId())) {
                                    preExcludeSet = excludedMap.get(solution.getId());
                                } else {
                                    preExcludeSet = new HashSet<Integer>();
                                }
                                // A sibling counts as updated only when i is newly added, so
                                // repeat calls with the same option send no event.
                                if (!preExcludeSet.contains(i)) {
                                    preExcludeSet.add(i);
                                    updateSet.add(solution.getId());
                                    excludedMap.put(solution.getId(), preExcludeSet);
                                }
                            }
                        }
                    }
                }
                if (updateSet.size() > 0) {
                    ExerciseDataCache.getInstance()
                            .saveAutoExcludedAnswers(getDataId(),
                                    materialId, excludedMap);

                    ActionEvent event = new ActionEvent("update.auto.exclude");
                    event.getIntent().putExtra("array_index",
                            CollectionUtils.toIntArray(updateSet));
                    delegate.sendEvent(event);
                }
            }
        }

        @Override
        public QuestionWithSolution getQuestion(int index) {
            // Returns null while there is no prefetcher.
            return getSolutionAt(index);
        }

        @Override
        public void setSelectedIndex(int index) {
            // The returned solution is discarded; only the prefetcher's getSolution call matters.
            getSolutionAt(index);
        }

        @Override
        public UserAnswer getUserAnswer(int index) {
            // Maps the array index to a question id through the answer sheet's indexes, then looks
            // that id up in the exercise's answers.
            return BaseQuestionActivity.this.getUserAnswer(getQuestionId(index));
        }

        @Override
        public void setCurrentIndex(int index) {
            sendDelayedMessage(index);
        }

        @Override
        public int getPageStatus(int index) {
            // Returns the prefetcher's question id for the index.
            return solutionPrefetcher.getQuestionIdAt(index);
        }

        @Override
        public int getQuestionCount() {
            // The count comes from the answer sheet's id list, not from the prefetcher.
            return getQuestionIndexList().size();
        }

        @Override
        public int getSelectedIndex() {
            return BaseQuestionActivity.this.getCurrentIndex();
        }

        @Override
        public boolean isAnswered(int i) {
            return QuestionTypes.isAnswered2(getUserAnswer(i));
        }

        @Override
        public void refresh() {
            sendRefreshMessage();
        }

        @Override
        public boolean isGiantQuestion() {
            return isFromSpecialEntry();
        }

        @Override
        public boolean containsQuestion(int startIndex, int endIndex, int questionId) {
            for (int i = startIndex; i <= endIndex; i++) {
                if (getQuestionIdAt(i) == questionId) {
                    return true;
                }
            }
            return false;
        }
    };
    private TimerListener timerListener = new TimerListener() {

        @Override
        public void onTick(int time) {
            setBarProgress(time);
        }
    };
    /**
     * Drives the overlay answer sheet opened by showAnswerSheet. Data and navigation are delegated
     * to solutionChapterListener, with close handling added.
     */
    private ChapterDataSource answerSheetListener = new ChapterDataSource() {

        @Override
        public void attach() {
            ViewAnimUtils.animate(singleFragmentContainer, 1);
        }

        @Override
        public boolean isComplete() {
            FrogLogger.getInstance().logCourseClick(getCourseId(),
                    getActivityName() + "/AnswerSheet", "close");
            removeFragmentByClass(ExerciseAnswerCardFragment.class);
            return true;
        }

        @Override
        public AnswerItem getAnswerState(int index) {
            return solutionChapterListener.getAnswerState(index);
        }

        @Override
        public Chapter[] getChapters() {
            return solutionChapterListener.getChapters();
        }

        @Override
        public Exercise getExercise() {
            return solutionChapterListener.getExercise();
        }

        @Override
        public void setCurrentIndex(int index) {
            // close answersheet
            onBackPressed();
            solutionChapterListener.setCurrentIndex(index);
        }

        @Override
        public void submit() {
            solutionChapterListener.submit();
        }

        @Override
        public boolean hasCloseBar() {
            return true;
        }
    };
    /**
     * Serves answer card pages inside the pager and acts as the pager's page controller. Jumps go
     * straight to selectQuestion, and submit runs finishOrNext.
     */
    ChapterDataSource solutionChapterListener = new ChapterDataSource() {

        @Override
        public void attach() {
        }

        @Override
        public boolean isComplete() {
            return false;
        }

        @Override
        public boolean hasCloseBar() {
            return false;
        }

        @Override
        public Exercise getExercise() {
            return exercise;
        }

        @Override
        public Chapter[] getChapters() {
            Chapter[] chapters;
            if (isFromSpecialEntry() && getAnswerSheet().chapters.length > 1) {
                Chapter chapter = new Chapter(getAnswerSheet().chapters[0]);
                chapter.setQuestionCount(getAnswerSheet().getQuestionIds2().size());
                chapters = new Chapter[]{chapter};
            } else {
                chapters = getAnswerSheet().chapters;
            }
            return chapters;
        }

        @Override
        public AnswerItem getAnswerState(int index) {
            return getAnswerItem(index);
        }

        @Override
        public void setCurrentIndex(int index) {
            selectQuestion(index);
        }

        @Override
        public void submit() {
            finishOrNext();
        }
    };
    /**
     * Created in onCreate, started in onResume and after loading, and stopped in onPause and
     * stopTimer.
     */
    public ExerciseTimer timer;

    /**
     * These static helpers let code outside the class reach private members such as
     * loadQuestionAt, lastPageIndex and delegate.
     */
    public static void showQuestion(BaseQuestionActivity activity, int index) {
        activity.loadQuestionAt(index);
    }

    public static QuestionSolutionPrefetcher getSolutionPrefetcher(BaseQuestionActivity activity) {
        return activity.solutionPrefetcher;
    }

    public static void leavePage(BaseQuestionActivity activity, int position) {
        // Notifies the page being left that it is hidden, then adds the elapsed time to its
        // question's answer without calling setSelectable. The range check skips positions that
        // map to no question.
        activity.showFragmentAt(position);
        int index = activity.toQuestionIndex(position);
        if (index >= 0 && index < activity.solutionPrefetcher.getCount()) {
            activity.recordAnswer(activity.getOrCreateUserAnswer(activity.getQuestionId(index)), false);
        }
    }

    public static int setLastPageIndex(BaseQuestionActivity activity, int index) {
        activity.lastPageIndex = index;
        return index;
    }

    public static void updateQuestionBar(BaseQuestionActivity activity) {
        // Scratch and answer card buttons are enabled only on question pages, and the answer card
        // button is turned off while the answer card page is showing.
        if (!activity.isPagerUnavailable()) {
            int currentPage = activity.getPagerCurrentItem();
            activity.questionBar.setScratchAndAnswerCardEnabled(activity.pagerAdapter.isQuestionPage(currentPage),
                    !activity.pagerAdapter.isAnswercardPage(currentPage));
        }
    }

    public static void showSlideTipIfNeeded(BaseQuestionActivity activity) {
        // The slide tip is shown at most once, as TipGuideManager records that it was shown.
        if (!TipGuideManager.getInstance().hasSlideTip()) {
            activity.showTipWithListener(ImageTipFragment.newInstance(R.drawable.tip_slide_manually));
            TipGuideManager.getInstance().markSlideTip();
        }
    }

    public static BaseActivity asBaseActivity(BaseQuestionActivity activity) {
        return activity;
    }

    public static PresenterBase getDelegate(BaseQuestionActivity activity) {
        return activity.delegate;
    }

    public static int getLastPageIndex(BaseQuestionActivity activity) {
        return activity.lastPageIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserCache.getInstance().setEnabled(true);
        timer = new ExerciseTimer(questionBar);
        timer.listener = timerListener;

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        setUpViews();

        getSupportLoaderManager().initLoader(0, savedInstanceState,
                new RequestLoaderCallbacks() {

                    @Override
                    public Object getCachedData() {
                        return solutionPrefetcher == null ? null
                                : exercise;
                    }

                    @Override
                    public void onDataLoaded(Object data) {
                    }

                    @Override
                    public PageContext getPageContext() {
                        return delegate;
                    }

                    @Override
                    public void onLoadComplete() {
                        LogUtils.debug(BaseQuestionActivity.this);
                        if (exercise == null) {
                        } else if (exercise.isSubmitted()) {
                            onFinishExercise();
                        } else {
                            pagerAdapter = new QuestionPagerAdapter(
                                    getSupportFragmentManager(),
                                    BaseQuestionActivity.this.getDataId(),
                                    xpagerDataProvider);
                            pager.setAdapter(pagerAdapter);
                            pager.setOnPageChangeListener(new QuestionPageListener(BaseQuestionActivity.this, (byte) 0));
                            pager.setOnTouchListener(new View.OnTouchListener() {

                                @Override
                                public boolean onTouch(View view, MotionEvent event) {
                                    // A moving finger sets the InputTagUtil cache state to true
                                    // and lifting sets it to false. Returning false lets the pager
                                    // still handle the touch.
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_UP:
                                            InputTagUtil.applyCacheState(false);
                                            break;
                                        case MotionEvent.ACTION_MOVE:
                                            InputTagUtil.applyCacheState(true);
                                            break;
                                        default:
                                            break;
                                    }
                                    return false;
                                }
                            });

                            // decide which is the first question to see
                            int doneIndex = findLastDoneIndex();
                            int index = 0;

                            // With no done question and no saved index, the first pager position
                            // is shown according to its page kind. Otherwise computeNextIndex
                            // picks the saved index, or the question after the last done one.
                            if (doneIndex == -1 && savedArrayIndex < 0) {
                                if (pagerAdapter.isQuestionPage(0)) {
                                    BaseQuestionActivity.showQuestion(BaseQuestionActivity.this, toQuestionIndex(0));
                                } else if (pagerAdapter.isChapterPage(0)) {
                                    updateQuestionBar(BaseQuestionActivity.this);
                                    showSlideTipIfNeeded(BaseQuestionActivity.this);
                                } else {
                                    updateQuestionBar(BaseQuestionActivity.this);
                                }
                            } else {
                                index = computeNextIndex(doneIndex);
                                int pagerPosition = toPagerPosition(index);
                                // The computed question must map to a question page; if not, the
                                // exercise is aborted.
                                if (!pagerAdapter.isQuestionPage(pagerPosition)) {
                                    abortExercise();
                                    return;
                                }

                                selectQuestion(index);
                            }

                            // Passes true here; onResume passes false.
                            timer.start(exercise, true);
                            // A result that arrived before loading finished is applied by asking
                            // the current material pager to replay its page.
                            if (pendingActivityResult != null) {
                                Fragment fragment = getCurrentFragment();
                                String message = "onLoaded(), f: " + fragment;
                                LogUtils.debug(BaseQuestionActivity.this);
                                if (fragment != null
                                        && fragment instanceof MaterialPagerFragment) {
                                    ((MaterialPagerFragment) fragment).playCurrentPage();
                                }
                            }
                            FrogLogger.getInstance().logCourseExerciseEvent(getDataId(), getCourseId(), getActivityName(), "enter");
                            BaseQuestionActivity.this.onLoadFinished();
                        }
                    }

                    @Override
                    public Class<? extends LoadingDialogFragment> getDialogClass() {
                        if (isExerciseMissing()) {
                            return getAnswerSheetClass();
                        } else {
                            return EmptyProgressDialog.class;
                        }
                    }

                    @Override
                    protected void finishActivity(FbActivity activity) {
                        abortExercise();
                    }

                    @Override
                    public Object loadData() throws RequestAbortedException {
                        if (isExerciseMissing()) {
                            onBeforeLoad();
                        } else {
                            onLoadStart();
                        }
                        if (exercise == null) {
                            abortExercise();
                            return null;
                        } else if (exercise.isSubmitted()) {
                            return exercise;
                        } else {
                            Exercise localEx = ExerciseManager.getInstance()
                                    .getExerciseFromLocal(getCourseId(),
                                            getDataId());
                            // Local answers win when the local copy is at least as new. For
                            // example, local time 1000 against in-memory 900 overwrites entries
                            // with the same key, and entries only in memory are kept. recordAnswer
                            // sets the updated time that this compares.
                            if (localEx != null
                                    && localEx.getUpdatedTime() >= exercise
                                    .getUpdatedTime()) {
                                for (UserAnswer ua : localEx.getUserAnswers()
                                        .values()) {
                                    exercise.getUserAnswers().put(
                                            ua.getQuestionIndex(), ua);
                                    userAnswers.put(ua.getQuestionIndex(), ua);
                                }
                            }
                            ExerciseManager.getInstance().saveExercise(getCourseId(),
                                    exercise, true);
                            setSelectable(true);
                            List<Integer> questionIndexList = getQuestionIndexList();
                            QuestionInfo[] questionInfos = QuestionCache
                                    .getQuestionInfos(questionIndexList);
                            // An empty set of question infos aborts the exercise.
                            if (ArrayUtils.isEmpty(questionInfos)) {
                                abortExercise();
                                return null;
                            } else {
                                Map<Integer, UserAnswer> userAnswers = getAnswerSheet().exercise
                                        .getUserAnswers();
                                List<Long> loadMaterials = null;
                                // Collects the text ids of answered answers whose type passes
                                // isStatus207, so their texts load before any page shows. If any
                                // text fails to load, the exercise is aborted.
                                if (!CollectionUtils.isEmpty(userAnswers)) {
                                    loadMaterials = new ArrayList<Long>();
                                    for (UserAnswer ua : userAnswers.values()) {
                                        if (QuestionTypes.isAnswered2(ua)
                                                && AnswerDisplayUtil.isStatus207(ua
                                                        .getAnswer().getType())) {
                                            loadMaterials
                                                    .add(((CompositionAnswer) ua
                                                            .getAnswer())
                                                            .getTextMeta()
                                                            .getTextId());
                                        }
                                    }
                                }
                                boolean loadAllTextMaterial = true;
                                if (!CollectionUtils.isEmpty(loadMaterials)) {
                                    loadAllTextMaterial = QuestionCache
                                            .loadTexts(loadMaterials);
                                }
                                if (!loadAllTextMaterial) {
                                    abortExercise();
                                    return null;
                                } else {
                                    // loadData requires that no prefetcher exists yet; if one
                                    // does, the exercise is aborted.
                                    if (solutionPrefetcher != null) {
                                        abortExercise();
                                        return null;
                                    } else {
                                        solutionPrefetcher = new QuestionSolutionPrefetcher(
                                                BaseQuestionActivity.this,
                                                questionIndexList,
                                                questionInfos);

                                        // The question shown first starts loading now. It is
                                        // chosen with the same rule as in onLoadComplete; with
                                        // nothing done and no saved index, computeNextIndex(-1)
                                        // yields 0.
                                        int idx = computeNextIndex(findLastDoneIndex());
                                        solutionPrefetcher.loadItem(
                                                idx);

                                        onDataReady();
                                        return exercise;
                                    }
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected final void logActivityEnter() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes false; the load path starts the timer with true.
        timer.start(exercise, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the timer on pause means time away from the screen is not counted.
        timer.stop();
        KeyboardUtils.hideSoftInput(this, questionBar);
    }

    @Override
    public void onBackPressed() {
        showFragmentAt(getPagerCurrentItem());
        InputTagUtil.clearAllCaches();
        super.onBackPressed();
    }

    /**
     * Quits the activity and released all used resources.
     */
    public void abortExercise() {
        // The exercise is cleared first so later calls see it as missing. UserCache is disabled
        // again after onCreate enabled it, and super.finish is called directly, bypassing any
        // finish override in subclasses.
        exercise = null;
        UserCache.getInstance().setEnabled(false);
        super.finish();
    }

    protected void setUpViews() {
    }

    protected boolean isExerciseMissing() {
        return exercise == null;
    }

    protected void onDataReady() {
    }

    protected void onLoadFinished() {
    }

    /**
     * The exercise JSON, prefetcher state and answered flag are written only when an exercise
     * exists. Timer state and the last page index are always written.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (exercise != null) {
            String str = exercise.writeJson();
            outState.putString("exercise", str);
            if (solutionPrefetcher != null) {
                solutionPrefetcher.saveState(outState);
            }
            outState.putBoolean(ANSWERED_EXTRA, answered);
        }
        outState.putString("question_timer",
                JsonUtil.toJsonObject(timer.state));
        outState.putInt("last_page_index", lastPageIndex);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

        if (savedInstanceState.containsKey("exercise")) {
            try {
                exercise = JsonUtil.fromJson2(
                        savedInstanceState.getString("exercise"),
                        Exercise.class);
            } catch (Exception e) {
                LogUtils.error(this, "", e);
                abortExercise();
                return;
            }
            // The prefetcher is rebuilt only when its saved question infos are present. Otherwise
            // it stays null and loadData creates it.
            if (savedInstanceState
                    .containsKey("BaseSolutionPrefetcher.questionInfos")) {
                solutionPrefetcher = new QuestionSolutionPrefetcher(this);
                solutionPrefetcher.restoreState(savedInstanceState);
            }
            answered = savedInstanceState
                    .getBoolean(BaseQuestionActivity.ANSWERED_EXTRA, false);
        }

        if (savedInstanceState.containsKey("question_timer")) {
            // Only the elapsed seconds and start time are copied into the existing timer's state,
            // which onCreate created before calling restoreState.
            ExerciseTimer timer = this.timer;
            TimerState savedState = JsonUtil.fromJsonNoCheck(
                    savedInstanceState.getString("question_timer"),
                    TimerState.class);
            TimerState.setElapsedSeconds(timer.state, TimerState.getElapsedSeconds(savedState));
            TimerState.setStartTime(timer.state, TimerState.getStartTime(savedState));
        }
        if (savedInstanceState.containsKey("last_page_index")) {
            lastPageIndex = savedInstanceState.getInt("last_page_index");
        }
    }

    @Override
    public final void onFragmentCreated(Fragment fragment, Bundle savedInstanceState) {
        super.onFragmentCreated(fragment, savedInstanceState);
        if (fragment instanceof MaterialPagerFragment) {
            MaterialPagerFragment pageFragment2 = (MaterialPagerFragment) fragment;
            pageFragment2.setDataProvider(questionStateListener);
            // Material pager fragments start at the saved array index.
            pageFragment2.setPageIndex(savedArrayIndex);
            if (mediaControl != null) {
                BaseQuestionFragment<?> pageFragment = (BaseQuestionFragment<?>) fragment;
                pageFragment.setMediaPanelDelegate(this.mediaControl);
            }
        } else if (fragment instanceof ClozeMaterialFragment) {
            ClozeMaterialFragment pageFragment = (ClozeMaterialFragment) fragment;
            pageFragment.setDataSource(questionStateListener);
        } else if (fragment instanceof QuestionMaterialFragment) {
            QuestionMaterialFragment materialFragment = (QuestionMaterialFragment) fragment;
            materialFragment.setDataProvider(questionStateListener);
        } else if (fragment instanceof UniQuestionMaterialErrorCorrectionFragment) {
            UniQuestionMaterialErrorCorrectionFragment pageerrorCorrectionFragment = (UniQuestionMaterialErrorCorrectionFragment) fragment;
            pageerrorCorrectionFragment.setDataSource(questionStateListener);
        } else if (fragment instanceof QuestionFragment) {
            QuestionFragment questionFragment = (QuestionFragment) fragment;
            MaterialPagerFragment parent = (MaterialPagerFragment) fragment
                    .getParentFragment();
            questionFragment.setHost(parent.getAnswerListener());
            parent.syncOptionState(questionFragment);
        } else if (fragment instanceof ClozeOptionFragment) {
            ClozeOptionFragment clozeOptionFragment = (ClozeOptionFragment) fragment;
            ClozeMaterialFragment clozeFragment = (ClozeMaterialFragment) fragment
                    .getParentFragment();
            clozeOptionFragment.setAnswerHost(clozeFragment.getAnswerListener());
        } else if (fragment instanceof ExerciseAnswerCardFragment) {
            // The overlay answer sheet (PlainDialog) gets the closable listener and its enter
            // animation. Embedded answer cards get solutionChapterListener.
            if (fragment instanceof PlainDialog) {
                ChapterDataSource sheetListener = this.answerSheetListener;
                ((ExerciseAnswerCardFragment) fragment).setDataSource(sheetListener);
                answerSheetListener.attach();
            } else {
                ChapterDataSource chapterListener = this.solutionChapterListener;
                ((ExerciseAnswerCardFragment) fragment)
                        .setDataSource(chapterListener);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 15) {
                long duration = data.getLongExtra("life_time", 0L);
                TickTask tickTask = timer.ticker;
                // Locked on the timer state so the tick task sees a consistent update. A stopped
                // ticker keeps the duration as pausedOffset. A running one gains whole seconds and
                // moves lastTick back: 4500 ms adds 4 seconds and subtracts 4500 from lastTick.
                synchronized (tickTask.timer.state) {
                    if (!tickTask.running) {
                        tickTask.pausedOffset = duration;
                    } else {
                        tickTask.addSeconds((int) (duration / 1000L));
                        tickTask.timer.lastTick -= duration;
                    }
                }
            } else {
                if (requestCode == 9 || requestCode == 10 || requestCode == 11) {
                    pendingActivityResult = new ActivityResult(resultCode,
                            requestCode, data);
                    Fragment fragment = getCurrentFragment();
                    String message = "onActivityResult(), f: " + fragment;
                    LogUtils.debug(this);
                    if (fragment != null
                            && fragment instanceof MaterialPagerFragment) {
                        ((MaterialPagerFragment) fragment).playCurrentPage();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final PageFragmentProvider getPagerAdapterHelper() {
        return pagerAdapter;
    }

    @Override
    public final long getDataId() {
        // Returns 0 while no exercise is loaded. The cache calls use this id as their key.
        return exercise == null ? 0L : exercise.getId();
    }

    protected final ChapterFilter getAnswerSheet() {
        // Built on first use and rebuilt right after construction. If no exercise is loaded, it
        // aborts and returns null.
        if (answerSheet == null) {
            if (exercise == null) {
                abortExercise();
                return null;
            }
            answerSheet = new ChapterFilter(exercise);
            answerSheet.rebuild();
        }
        return answerSheet;
    }

    public final List<Integer> getQuestionIndexList() {
        // Question ids in answer sheet order. Its size is the question count used across this
        // class.
        return getAnswerSheet().getQuestionIds2();
    }

    protected final QuestionInfo[] getQuestionInfos() {
        if (solutionPrefetcher == null) {
            abortExercise();
            return null;
        }
        return solutionPrefetcher.getQuestionInfos();
    }

    @Override
    protected final int getQuestionIdAt(int index) {
        // Returns -1 for an index outside the list. getQuestionId, by contrast, reads the indexes
        // array directly.
        return CollectionUtils.getOrDefault(getAnswerSheet().getQuestionIds2(),
                index, -1);
    }

    public final int getQuestionType(int index) {
        // Returns -1 when getSafely yields no info for the index.
        QuestionInfo questionInfo = CollectionUtils.getSafely(getQuestionInfos(),
                index);
        return questionInfo == null ? -1 : questionInfo.getType();
    }

    @Override
    protected final QuestionWithSolution getSolutionAt(int index) {
        return solutionPrefetcher == null ? null : (QuestionWithSolution) solutionPrefetcher.getSolution(index);
    }

    public final int getQuestionId(int arrayIndex) {
        return getAnswerSheet().indexes[arrayIndex];
    }

    protected final boolean isCompleted() {
        // Completion here depends only on the special entry.
        return isFromSpecialEntry();
    }

    /**
     * Called at the end of saveAnswer after the exercise is saved.
     */
    protected void onAnswerUpdated() {
    }

    /**
     * Gets user answer, creating an empty one if none exists.
     *
     * @param index question index
     * @return user answer
     */
    public final UserAnswer getOrCreateUserAnswer(int index) {
        if (exercise == null) {
            abortExercise();
            return null;
        }
        UserAnswer userAnswer = getUserAnswer(index);
        // A stored answer that hasNoAnswer rejects is replaced too, not only a missing one.
        if (!QuestionTypes.hasAnswer(userAnswer)) {
            // create answer
            int arrayIndex = getAnswerSheet().indexOfQuestion(index);
            int questionType = getQuestionType(arrayIndex);
            int type;
            if (QuestionTypes.isChoiceType(questionType)
                    || QuestionTypes.isTypeFive(questionType)) {
                type = 201;
            } else if (QuestionTypes.isTypeSixtyOneOrSixtyFour(questionType)) {
                type = 202;
            } else if (QuestionTypes.isTypeSixtyThree(questionType)) {
                type = 206;
            } else if (QuestionTypes.isTypeSixtyFive(questionType)) {
                type = 207;
            } else if (QuestionTypes.isAnyKnownType(questionType)) {
                type = 0;
            } else {
                type = 203;
            }
            int questionId = exercise.getSheet().getQuestionIds()[index];
            userAnswer = new UserAnswer(type, questionId, index);
            exercise.getUserAnswers().put(index, userAnswer);
            userAnswer.setTime(0);
        }
        return userAnswer;
    }

    /**
     * Get UserAnswer by question index.
     */
    public final UserAnswer getUserAnswer(int index) {
        if (exercise == null) {
            abortExercise();
            return null;
        } else {
            return exercise.getUserAnswers().get(index);
        }
    }

    /**
     * Notifies the current page's fragment that it is hidden.
     */
    public final void refreshCurrentFragment() {
        notifyFragmentHidden(getCurrentFragment());
    }

    /**
     * Notifies the fragment at the given position that it is hidden.
     *
     * @param index position
     */
    private void showFragmentAt(int index) {
        notifyFragmentHidden(getFragmentAt(index));
    }

    /**
     * Notifies a fragment that its corresponding page is hidden.
     *
     * @param f Fragment
     */
    private static void notifyFragmentHidden(Fragment f) {
        // Null and other fragment types are ignored. Material pagers pause, question-material
        // fragments save their blank-filling answers, and error-correction fragments get
        // renderIfIdle2.
        if (f != null) {
            if (f instanceof MaterialPagerFragment) {
                ((MaterialPagerFragment) f).pauseCurrentPage();
            } else if (f instanceof QuestionMaterialFragment) {
                ((QuestionMaterialFragment) f).saveBlankFillingAnswers();
            } else if (f instanceof UniQuestionMaterialErrorCorrectionFragment) {
                ((UniQuestionMaterialErrorCorrectionFragment) f)
                        .renderIfIdle2();
            }
        }
    }

    /**
     * Handle exit dialog.
     *
     * @param lastSelectPageIndex not used
     * @return result of {@link #tryFinish(int, boolean)}
     */
    protected final boolean handleBack(int lastSelectPageIndex) {
        // Passing -1 means any recorded answer is enough to run doApplyTheme.
        return tryFinish(-1, false);
    }

    /**
     * Calls {@link #doApplyTheme(boolean)} if there are recorded answers.
     *
     * @param minRequiredAnswers minimal count of answers, ignored if negative
     * @param isConfirmed        passed to {@link #doApplyTheme(boolean)}
     * @return {@code true} if {@link #doApplyTheme(boolean)} was called
     */
    protected final boolean tryFinish(int minRequiredAnswers,
                                      boolean isConfirmed) {
        // Example: with a minimum of 3, answered true and 2 recorded answers, it returns false.
        // With a minimum of -1, any non-empty map returns true, even if answered is false.
        boolean isPreventClose = !userAnswers.isEmpty()
                && (minRequiredAnswers < 0 || (answered && userAnswers.size() >= minRequiredAnswers));
        if (!isPreventClose) {
            return false;
        } else {
            doApplyTheme(isConfirmed);
            return true;
        }
    }

    /**
     * The fromUser flag is not used here.
     */
    protected void stopTimer(boolean fromUser) {
        timer.stop();
    }

    protected void onFinishExercise() {
        // Removes everything ExerciseDataCache holds for this exercise id, including auto-excluded
        // options and highlights.
        clearExcludeState();
    }

    public void clearExcludeState() {
        ExerciseDataCache.getInstance().clearExerciseData(getDataId());
    }

    /**
     * Records user answer (a corresponding {@link UserAnswer} as well as the eclipsed time).
     *
     * @param userAnswer user answer
     * @param isSaved    whether to call {@link #setSelectable(boolean)} with {@code false}
     */
    private void recordAnswer(UserAnswer userAnswer, boolean isSaved) {
        // Adds the timer's elapsed seconds and stamps the exercise with UserCache's current time.
        // The local merge in loadData compares that stamp with the saved copy.
        if (exercise == null) {
            abortExercise();
        } else {
            userAnswer.setTime(userAnswer.getTime()
                    + timer.getElapsedSeconds());
            exercise.setUpdatedTime(UserCache.getInstance().getCurrentTime());
            userAnswers.put(userAnswer.getQuestionIndex(), userAnswer);
            if (isSaved) {
                setSelectable(false);
            }
        }
    }

    /**
     * Increases the eclipsed time of the current question.
     */
    protected final void accumulateTime() {
        // Time spent on a chapter page goes to the following position, and time on the answer card
        // page to the preceding one. Unlike recordAnswer, this does not change the exercise's
        // updated time.
        int currentPage = getPagerCurrentItem();
        if (pagerAdapter.isChapterPage(currentPage)) {
            ++currentPage;
        } else if (pagerAdapter.isAnswercardPage(currentPage)) {
            --currentPage;
        }
        int index = toQuestionIndex(currentPage);
        if (index >= 0 && index < solutionPrefetcher.getCount()) {
            UserAnswer userAnswer = getOrCreateUserAnswer(getQuestionId(index));
            if (userAnswer != null) {
                userAnswer.setTime(userAnswer.getTime()
                        + timer.getElapsedSeconds());
                userAnswers.put(userAnswer.getQuestionIndex(), userAnswer);
            }
        }
    }

    /**
     * @return the saved array index if set, otherwise the index after the given one
     */
    final int computeNextIndex(int arrayIndex) {
        // Example with 10 questions: a last done index of 3 gives 4, 9 stays 9, and -1 gives 0. A
        // saved array index of 0 or more overrides all of these.
        int nextIndex = arrayIndex;
        if (savedArrayIndex >= 0) {
            nextIndex = savedArrayIndex;
        } else {
            if (arrayIndex + 1 < getAnswerSheet().getQuestionIds2()
                    .size()) {
                ++nextIndex;
            }
        }
        return nextIndex;
    }

    private int findLastDoneIndex() {
        // Returns the highest done index, not the first gap. Done answers at 0, 1 and 5 give 5,
        // and none gives -1.
        int doneIndex = -1;
        for (int i = 0; i < getAnswerSheet().getQuestionIds2().size(); ++i) {
            UserAnswer userAnswer = getUserAnswer(getQuestionId(i));
            if (userAnswer != null && userAnswer.isDone()) {
                doneIndex = i;
            }
        }
        return doneIndex;
    }

    private void selectQuestion(final int arrayIndex) {
        if (!isPagerUnavailable()) {
            int pagerPosition = toPagerPosition(arrayIndex);
            String message = "selectQuestion: " + pagerPosition + " arrayIndex: " + arrayIndex;
            LogUtils.debug(this);
            // The pager moves at once, and the sub-page index is set in a posted task. By then the
            // adapter's fragment for the new item can be reached.
            pager.setCurrentItem(pagerPosition);
            pager.post(new Runnable() {

                @Override
                public void run() {
                    if (pagerAdapter != null) {
                        Fragment fragment = pagerAdapter.createFragment(pager);
                        if (fragment instanceof QuestionPagerFragment) {
                            ((QuestionPagerFragment) fragment).setPageIndex(arrayIndex);
                        } else if (fragment instanceof QuestionMaterialFragment) {
                            ((QuestionMaterialFragment) fragment).selectPage(arrayIndex);
                        }
                    }
                }
            });
        }
    }

    private ObjectiveAnswerItem getAnswerItem(int arrayIndex) {
        // Status 1 means done, and -1 means an unknown question type outside the special entry.
        // Everything else is 0.
        int state = 0;
        if (questionStates == null) {
            int size = getAnswerSheet().getQuestionIds2().size();
            questionStates = new ObjectiveAnswerItem[size];
            for (int i = 0; i < size; i++) {
                int questionId = getQuestionId(i);
                questionStates[i] = new ObjectiveAnswerItem(questionId);
            }
        }
        ObjectiveAnswerItem item = questionStates[arrayIndex];
        item.marked = getAnswerSheet().optionalFlags[arrayIndex];
        UserAnswer userAnswer = getUserAnswer(getQuestionId(arrayIndex));
        if (userAnswer != null && userAnswer.isDone()) {
            state = 1;
        } else if (!QuestionTypes.isAnyKnownType(getQuestionType(arrayIndex)) && !isFromSpecialEntry()) {
            state = -1;
        }
        item.status = state;
        return item;
    }

    private void loadQuestionAt(final int index) {
        // Installs a highlight listener that saves the areas and broadcasts "highlight.ubbview".
        // The bar update and solution fetch are posted, and errors from the fetch and from the
        // tips are logged instead of thrown.
        refreshCurrentPage();
        UbbSelectorCache.getSelectorPair(this).highlightListener = new HighlightListener() {

            @Override
            public void onHighlight(final String content, HighlightAreas highlightAreas) {
                ExerciseDataCache.getInstance().saveHighlightAreas(highlightAreas);
                ActionEvent event = new ActionEvent("highlight.ubbview");
                delegate.sendEvent(event);
            }

            @Override
            public void onHighlight(final HighlightAreas highlightAreas) {
                ExerciseDataCache.getInstance().saveHighlightAreas(highlightAreas);
                ActionEvent event = new ActionEvent("highlight.ubbview");
                delegate.sendEvent(event);
            }
        };
        pager.post(new Runnable() {

            @Override
            public void run() {
                updateQuestionBar(BaseQuestionActivity.this);
                try {
                    solutionPrefetcher.getSolution(index);
                } catch (Throwable th) {
                    LogUtils.error(BaseQuestionActivity.this, "",
                            th);
                }
            }
        });
        try {
            showTipsFor(index);
        } catch (Exception e) {
            LogUtils.error(this, "", e);
        }
    }

    @Override
    protected final int getWindowBackgroundRes() {
        return R.color.bg_question;
    }

    @Override
    protected void onDialogCanceled(ComponentEvent event) {
        // Cancelling the plain progress dialog ends the activity.
        if (event.matches(this, EmptyProgressDialog.class)) {
            abortExercise();
        }
    }

    @Override
    protected void onDialogButtonClicked(DialogArgs args) {
    }

    @Override
    protected final void onGotQuestion(GotQuestionMessage message) {
        // Questions that arrive for any index other than the current one are ignored.
        if (message.getArrayIndex() == this.getCurrentIndex()) {
            loadQuestionAt(message.getArrayIndex());
        }
    }

    @Override
    protected final void onDoCollect(CollectStateMessage message) {
        // A missing "collected" extra counts as not collected.
        setCollected(message.getIntent().getBooleanExtra("collected", false));
    }

    @Override
    protected final void onCollectUpdated() {
    }

    protected void finishOrNext() {
        // This expects a loaded exercise. When all questions are done, the timer stops; otherwise
        // the subclass hook moves on.
        if (exercise.isAllQuestionsDone(isFromSpecialEntry())) {
            stopTimer(false);
        } else {
            onNextQuestion();
        }
    }

    protected void onNextQuestion() {
    }

    protected void setBarProgress(int time) {
        questionBar.setTimeText(time);
    }

    @Override
    protected final void onDismissTip() {
        // Only with a pager and a non-zero "exercise_id" extra: time for the current question is
        // recorded and answered becomes true, which affects tryFinish with a minimum of 0 or more.
        if (!isPagerUnavailable()
                && getIntent().getLongExtra("exercise_id", 0L) != 0L) {
            int index = toQuestionIndex(getPagerCurrentItem());
            if (index >= 0 && index < solutionPrefetcher.getCount()) {
                recordAnswer(getOrCreateUserAnswer(getQuestionId(index)),
                        false);
            }
            answered = true;
        }
    }

    public final void showAnswerSheet() {
        InputTagUtil.clearAllCaches();
        // The tag lookup keeps a second overlay from being added while one is present.
        if (getSupportFragmentManager().findFragmentByTag(
                ExerciseAnswerCardFragment.class.getSimpleName()) == null) {
            ExerciseAnswerCardFragment answersheet = new PlainDialog();
            answersheet.setDataSource(answerSheetListener);
            FragmentTransaction tran = getSupportFragmentManager()
                    .beginTransaction();
            tran.add(singleFragmentContainer.getId(), answersheet,
                    ExerciseAnswerCardFragment.class
                            .getSimpleName());
            tran.commit();
        }
    }

    /**
     * Called from loadData when isExerciseMissing is true, before the exercise is checked for
     * null.
     */
    protected abstract void onBeforeLoad();

    /**
     * Called from loadData when an exercise is already present.
     */
    protected abstract void onLoadStart();

    /**
     * Called with true after the load merges answers, and with false after each saved answer.
     */
    protected abstract void setSelectable(boolean selectable);

    /**
     * @param isConfirmed passed from {@link #tryFinish(int, boolean)}
     */
    protected abstract void doApplyTheme(boolean isConfirmed);

    /**
     * Used as the loading dialog class while the exercise is missing.
     */
    protected abstract Class<? extends LoadingDialogFragment> getAnswerSheetClass();

    protected void showTipsFor(int index) {
        // Two separate one-time tips: a type-two question shows the slide image, and a
        // type-sixty-three question shows the error-correction guide with its own listener.
        QuestionWithSolution questionWithSolution = (QuestionWithSolution) solutionPrefetcher.getSolution(index);
        if (questionWithSolution != null && QuestionTypes.isTypeTwo(questionWithSolution.getType())) {
            if (!TipGuideManager.getInstance().hasQuestionTip()) {
                showTipWithListener(ImageTipFragment.newInstance(R.drawable.tip_slide_manually));
                TipGuideManager.getInstance().markQuestionTip();
            }
        }

        QuestionWithSolution questionWithSolutionx = (QuestionWithSolution) solutionPrefetcher.getSolution(index);
        if (questionWithSolutionx != null && QuestionTypes.isTypeSixtyThree(questionWithSolutionx.getType())) {
            if (!TipGuideManager.getInstance().hasErrorCorrectionGuide()) {
                TipFragment tipFragment = ImageTipFragment.newInstance(R.drawable.tip_error_correction);
                tipFragment.setListener(errorCorrectionListener);
                showTipFragment(tipFragment);
                TipGuideManager.getInstance().markErrorCorrectionGuide();
            }
        }
    }

    /**
     * The error-correction tip is dismissed by its class tag. Its image is centred at the top,
     * offset by the bar height plus three base indents; a 48 px bar and an indent of 10 would give
     * a 78 px margin.
     */
    private ImageTipListener errorCorrectionListener = new ImageTipListener() {
        @Override
        public boolean canDismiss() {
            ProgressViewUtils.dismissFragment(TipFragment.class.getSimpleName());
            return true;
        }

        @Override
        public void onShow() {
            ViewAnimUtils.animate(tipContainer, 3);
        }

        @Override
        public void onImageReady(ImageView imageView) {
            if (imageView == null) {
                return;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.topMargin = BaseQuestionActivity.this.getResources().getDimensionPixelOffset(R.dimen.bar_height) + (int) (FUbbView.baseIndent * 3.0F);
            imageView.setLayoutParams(layoutParams);
        }
    };
}
