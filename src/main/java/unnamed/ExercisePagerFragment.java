/*
 * Shows one run of questions (arrayIndex to endIndex) that share a material passage: a child
 * ViewPager pages through the questions while the material view marks blanks or error-correction
 * areas with user and correct answers. loadQuestions runs once per view. It either puts a single
 * fragment into the pager container or builds the pager through initPager, after an optional
 * loader that prefetches solutions for material questions outside the range. Page changes scroll
 * the material to the matching blank or area and report the absolute page to dataProvider.
 * Broadcasts for a tapped blank move the pager the other way. selectedArrayIndices and
 * firstIndexOffset translate between pager pages, material positions and displayed numbers.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.vallenix.android.common.data.UbbView.CorrectionArea;
import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.common.ubb.view.FUbbView;
import com.vallenix.android.gaozhong.data.question.Answer;
import com.vallenix.android.gaozhong.data.question.BlankFillingAnswer;
import com.vallenix.android.gaozhong.data.question.ChoiceAnswer;
import com.vallenix.android.gaozhong.data.question.ErrorCorrectionAnswer;
import com.vallenix.android.gaozhong.data.question.Question;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.ui.question.QuestionPanel;
import com.vallenix.android.s.homework.Comment;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * dataProvider must be set, through newInstance or setDataProvider, before any view work, because
 * nearly every method dereferences it without a null check.
 */
public final class ExercisePagerFragment extends QuestionPagerFragment {
    /**
     * Source of questions, indexes and modes for the whole range; getAnswerHelper also returns it
     * to the base class.
     */
    QuestionPanelFactory dataProvider;
    /**
     * Set by updateClozeCorrectState. It is true only when every question from arrayIndex to
     * endIndex passes OptionGroupView.isOptionsShort. Child fragments read it through
     * panelDelegate.isLoading.
     */
    boolean allAnswered;
    /**
     * Question ids of the shared material, assigned as a side effect of hasMaterialQuestions; the
     * partial-range branches index it by blank or area position.
     */
    int[] materialQuestionIds;
    /**
     * Created lazily by the loader's loadData. While it is null, both render methods return before
     * their partial-range branch.
     */
    SingleExerciseSolutionPrefetcher solutionPrefetcher;
    /**
     * Maps a pager page to a blank or area position and is built only in the partial-range
     * branches. Example: ready material positions 1 and 3 give {1, 3}, so page 1 targets blank 3.
     * When it is empty or null, the page number is used as the position directly.
     */
    int[] selectedArrayIndices;

    /**
     * Created on the first renderBlanks of a view and keeps the blank list it was created with;
     * onDestroyView clears it.
     */
    private BlankFillingController clozeController;
    private CorrectionAreaManager errorCorrectionController;
    /**
     * True while a below-API-11 retry scroll is queued; onScrollStart and the bound-available
     * handling then skip their own re-centering.
     */
    private boolean scrollPending = false;
    /**
     * Makes updateClozeCorrectState compute allAnswered only once; onSelected resets it.
     */
    private boolean clozeChecked = false;
    /**
     * Makes loadQuestions do its work once per view; onDestroyView resets it.
     */
    private boolean loaded = false;
    /**
     * Displayed question number minus material position, taken from the first ready position.
     * Example: provider index 7 at position 2 gives 5, so blank 3 shows number 8, and handleIntent
     * subtracts 5 from incoming indexes.
     */
    private int firstIndexOffset;
    /**
     * Set only on the single-question path; onRenderStart and onRenderEnd then delegate to it
     * instead of the material view.
     */
    private Fragment currentFragment;
    /**
     * Passes panelDelegate into each page's fragment, so every page reads the range state through
     * the same adapter.
     */
    private FragmentFactory2 fragmentFactory = new FragmentFactory2() {
        @Override
        public Fragment createFragment(int index, boolean isNotDefer, long dataId) {
            return dataProvider.createFragment(index, isNotDefer, panelDelegate, dataId);
        }
    };
    /**
     * Adapts dataProvider to the SolutionDataProvider interface used by child fragments. Most
     * members forward directly; only a few read this fragment's own fields.
     */
    SolutionDataProvider panelDelegate = new SolutionDataProvider() {
        @Override
        public int getQuestionCount() {
            return dataProvider.getStartIndex();
        }

        @Override
        public int getSelectedIndex() {
            return dataProvider.getCurrentIndex();
        }

        @Override
        public int getAnswerState(int index) {
            return dataProvider.getSortKey(index);
        }

        @Override
        public QuestionWithSolution getQuestion(int index) {
            return dataProvider.getQuestion(index);
        }

        @Override
        public void setCurrentIndex(int index) {
            dataProvider.setCurrentIndex(index);
        }

        @Override
        public QuestionPanel.Mode getPanelMode(int index) {
            return dataProvider.getPanelMode(index);
        }

        @Override
        public String getExerciseId() {
            return dataProvider.getExtraTitle(arrayIndex);
        }

        @Override
        public int getUserAnswerId(int index) {
            return dataProvider.getQuestionIndex(index);
        }

        @Override
        public int getCount() {
            return dataProvider.getQuestionCount();
        }

        @Override
        public boolean isFavorite(int index) {
            return dataProvider.isFavorited(index);
        }

        @Override
        public boolean isMarked(int index) {
            return dataProvider.isChecked(index);
        }

        @Override
        public void setSubmitted(int index, boolean submitted) {
            dataProvider.setSubmitted(index, submitted);
        }

        @Override
        public boolean isSubmitted() {
            return dataProvider.isShareEnabled();
        }

        @Override
        public boolean isCurrentAnswered() {
            return dataProvider.isShareEnabled();
        }

        @Override
        public boolean isSubmitting() {
            return dataProvider.shouldShowAnswer();
        }

        @Override
        public boolean isReviewMode() {
            return dataProvider.isTimerEnabled();
        }

        @Override
        public boolean isAnswered(int index) {
            return dataProvider.isAnswered(index);
        }

        @Override
        public int getErrorCount(int index) {
            // Returns -1 unless the question satisfies one of the three material type checks.
            // Otherwise, when answers are not editable, it returns the provider's question index.
            // When they are editable it returns the offset within the range, mapped through
            // selectedArrayIndices if that exists. Example: arrayIndex 10, index 12 and {0, 2, 4}
            // give 4.
            int i = -1;
            if (QuestionTypes.isTypeFour(dataProvider.getQuestion(index).getType())
                    || QuestionTypes.isTypeSixtyFour(dataProvider.getQuestion(index).getType())
                    || QuestionTypes.isTypeSixtyThree(dataProvider.getQuestion(index).getType())) {
                if (!dataProvider.isAnswerEditable()) {
                    i = dataProvider.getQuestionIndex(index);
                } else if (ArrayUtils.isEmpty(selectedArrayIndices)) {
                    i = index - arrayIndex;
                } else {
                    i = selectedArrayIndices[index - arrayIndex];
                }
            }
            return i;
        }

        @Override
        public boolean isLoading() {
            return allAnswered;
        }

        @Override
        public boolean isGiantQuestion() {
            return dataProvider.isGiantQuestion();
        }

        @Override
        public Comment getComment(int index) {
            return dataProvider.getComment(index);
        }

        @Override
        public boolean isFinished() {
            return dataProvider.isCommentEnabled();
        }

        @Override
        public int getScore(int index) {
            return dataProvider.getSortKey(index);
        }

        @Override
        public int getCurrentIndex() {
            // A nonzero page limit from the provider wins. Otherwise it returns the last pager
            // scroll state stored by onPageScrollStateChanged.
            if (dataProvider.getPageLimit() != 0) {
                return dataProvider.getPageLimit();
            } else {
                return scrolling;
            }
        }

        @Override
        public void setSelectedIndex(int index) {
            // Does not select immediately; it queues an update message for the index on the
            // handler 400 ms later.
            handler.sendMessageDelayed(obtainUpdateMessage(index), 400);
        }

        @Override
        public void refresh() {
            refreshMaterial();
        }
    };

    @Override
    public void onDestroyView() {
        // Drops every reference tied to the old view and clears loaded, so a recreated view
        // rebuilds both controllers and reloads. It also dismisses any progress dialog the loader
        // may still show.
        super.onDestroyView();
        materialWrapper = null;
        clozeController = null;
        errorCorrectionController = null;
        loaded = false;
        pageContext.dismissDialog(EmptyProgressDialog.class);
    }

    @Override
    protected void loadQuestions() {
        if (!loaded) {
            // Returns without setting loaded, so a later onQuestionLoaded call can retry once the
            // first question exists.
            if (dataProvider.getQuestion(arrayIndex) == null) {
                return;
            }

            // A one-question range whose question id is 0 skips the pager: one fragment goes
            // straight into container_pager.
            if (arrayIndex == endIndex && dataProvider.getQuestionId(arrayIndex) == 0) {
                childPager.setVisibility(View.GONE);
                // The null check keeps repeated calls from adding a second fragment.
                if (currentFragment == null) {
                    currentFragment = fragmentFactory.createFragment(arrayIndex, true, dataId);
                    if (currentFragment instanceof BaseQuestionFragment) {
                        if (mediaPanelDelegate != null) {
                            ((BaseQuestionFragment) currentFragment).
                                    setMediaPanelDelegate(mediaPanelDelegate);
                        }
                    }
                    getChildFragmentManager().beginTransaction().replace(R.id.container_pager, currentFragment).commit();
                }
                selectPage(arrayIndex);
            } else {
                // The material holds more questions than this range, so solutions for the others
                // are prefetched first. Blank and area rendering can then fill them in before the
                // pager is built.
                if (hasMaterialQuestions()) {
                    Bundle arguments = getArguments();
                    getLoaderManager().restartLoader(11, arguments, new RequestLoaderCallbacks() {
                        @Override
                        public void onDataLoaded(Object data) {
                        }

                        @Override
                        public Object getCachedData() {
                            // Reports the first prefetched item as cached data when a prefetcher
                            // already exists.
                            if (solutionPrefetcher == null) {
                                return null;
                            } else {
                                return solutionPrefetcher.getItem(0);
                            }
                        }

                        @Override
                        public Object loadData() throws RequestAbortedException {
                            // Builds the prefetcher on first use from the material ids and the
                            // first question's id, then loads item 0.
                            if (solutionPrefetcher == null) {
                                solutionPrefetcher = new SingleExerciseSolutionPrefetcher(getFbActivity(),
                                        materialQuestionIds, dataProvider.getQuestionId(arrayIndex));
                            }
                            return solutionPrefetcher.loadItem(0);
                        }

                        @Override
                        public PageContext getPageContext() {
                            return pageContext;
                        }

                        @Override
                        public Class<? extends LoadingDialogFragment> getDialogClass() {
                            // The progress dialog appears only when this fragment's page is the
                            // provider's current one.
                            if (dataProvider.getCurrentIndex() == getPageIndex()) {
                                return EmptyProgressDialog.class;
                            } else {
                                return null;
                            }
                        }

                        @Override
                        public void onLoadComplete() {
                            // Rendering runs before initPager, so selectedArrayIndices exists
                            // before pages are created and selected.
                            renderBlanks();
                            renderErrorCorrection();
                            initPager();
                        }
                    });
                } else {
                    initPager();
                }
            }
            // Set even while the loader is still running, so later calls do not restart it.
            loaded = true;
        }
    }

    /**
     * Builds the pager adapter over the range, wires the page-change and touch listeners, then
     * moves to initialPosition.
     */
    final void initPager() {
        adapter = new ExercisePagerAdapter2(getChildFragmentManager(),
                arrayIndex, endIndex, fragmentFactory, dataId);
        childPager.setAdapter(adapter);
        childPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On each page change the selection caches and the shared UBB view are reset. A
                // highlight listener is installed that opens the note editor with the current
                // question's answer state. The material then scrolls to the page's blank or area,
                // and the absolute page goes to the provider.
                UbbSelectorCache.invalidateAll();
                CorrectionSelectorCache.resetAll();
                UbbViewHolder.getInstance().setUbbView(null);
                UbbSelectorCache.getSelectorPair(getActivity()).highlightListener =
                        new BaseHighlightListener() {
                            @Override
                            public void onHighlight(String selectedText,
                                                    HighlightAreas highlightAreas) {
                                int state = panelDelegate.getAnswerState(dataProvider.getCurrentIndex());
                                IntentLaunchers.openEditNote(getFbActivity(), state, selectedText);
                            }

                            @Override
                            public void onHighlightCleared(HighlightAreas highlightAreas) {
                            }
                        };
                makeBlankAvailable2(position);
                makeErrorCorrectionAvailable(position);
                selectPage(adapter.toAbsolutePage(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Stores the state for panelDelegate.getCurrentIndex; when scrolling settles, a
                // load message is queued 100 ms later.
                scrolling = state;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    handler.sendMessageDelayed(obtainLoadMessage(), 100);
                }
            }
        });
        childPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Toggles the InputTagUtil cache state for the length of a drag and returns false
                // so the pager still handles the touch.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        InputTagUtil.applyCacheState(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        InputTagUtil.applyCacheState(false);
                        break;
                }
                return false;
            }
        });
        scrollToPage(initialPosition);
        // Page 0 is already current, so the pager position does not change; the same per-page
        // setup as onPageSelected is posted here for page 0.
        if (initialPosition == 0) {
            childPager.post(new Runnable() {
                @Override
                public void run() {
                    UbbSelectorCache.invalidateAll();
                    CorrectionSelectorCache.resetAll();
                    UbbViewHolder.getInstance().setUbbView(null);
                    UbbSelectorCache.getSelectorPair(getActivity()).highlightListener =
                            new BaseHighlightListener() {
                                @Override
                                public void onHighlight(String selectedText,
                                                        HighlightAreas highlightAreas) {
                                    int state = panelDelegate.getAnswerState(dataProvider.getCurrentIndex());
                                    IntentLaunchers.openEditNote(getFbActivity(), state, selectedText);
                                }

                                @Override
                                public void onHighlightCleared(HighlightAreas highlightAreas) {
                                }
                            };
                    makeBlankAvailable2(0);
                    makeErrorCorrectionAvailable(0);
                    selectPage(adapter.toAbsolutePage(0));
                }
            });
        }
    }

    @Override
    protected void onQuestionLoaded(Question question, long exerciseId) {
        super.onQuestionLoaded(question, exerciseId);
        loadQuestions();
    }

    @Override
    protected boolean isPostRenderEnabled() {
        return false;
    }

    @Override
    protected void onMaterialShown() {
        // The material view exists at this point, so blanks and correction areas can be marked.
        super.onMaterialShown();
        renderBlanks();
        renderErrorCorrection();
    }

    @Override
    protected void onScrollStart() {
        // Stores the material content height in both selector caches before scrolling. Unless a
        // retry scroll is queued, it also re-centers the current page's blank or area.
        UbbSelectorCache.getSelectorPair(getActivity()).containerHeight = materialWrapper.getContentHeight();
        CorrectionSelectorCache.getPair(getActivity(), materialWrapper.getMaterialId()).setMaterialWrapperHeight(materialWrapper.getContentHeight());
        if (!scrollPending) {
            makeBlankAvailable2(childPager.getCurrentItem());
            makeErrorCorrectionAvailable(childPager.getCurrentItem());
        }
        hideProgress();
    }

    /**
     * Applies only to the three material question types. It assigns materialQuestionIds and
     * returns true when the material lists more ids than the range holds. Example: range 10 to 12
     * (three questions) with five ids gives true. Other types return false and leave the field
     * unchanged.
     */
    private boolean hasMaterialQuestions() {
        QuestionWithSolution q = dataProvider.getQuestion(arrayIndex);
        if (QuestionTypes.isTypeSixtyFour(q.getType())
                || QuestionTypes.isTypeFour(q.getType())
                || QuestionTypes.isTypeSixtyThree(q.getType())) {
            materialQuestionIds = q.getMaterial().getQuestionIds();
            return materialQuestionIds != null && materialQuestionIds.length > endIndex - arrayIndex + 1;
        }
        return false;
    }

    /**
     * The type is taken from the range's first question, not from the question argument. For
     * isTypeFour the choice string goes through Integer.parseInt, which throws
     * NumberFormatException for a non-integer choice, and the option text is returned. For
     * isTypeSixtyFour the first blank is returned. Other types and a null answer give null.
     */
    private String answerText(Answer answer, Question question) {
        if (QuestionTypes.isTypeFour(dataProvider.getQuestion(arrayIndex).getType())) {
            ChoiceAnswer a = (ChoiceAnswer) answer;
            if (a != null) {
                return QuestionTypes.getOptionText(question, Integer.parseInt(a.getChoice()));
            }
        } else if (QuestionTypes.isTypeSixtyFour(dataProvider.getQuestion(arrayIndex).getType())) {
            BlankFillingAnswer a = (BlankFillingAnswer) answer;
            if (a != null) {
                return a.getBlanks()[0];
            }
        }
        return null;
    }

    /**
     * Fills blank markers with user and correct answers. If the blank count equals the range size,
     * blank i belongs to question arrayIndex + i. Otherwise only ready material positions take
     * range questions; the others are disabled and filled from the prefetcher. The result goes to
     * clozeController.markResults in both cases.
     */
    void renderBlanks() {
        if (materialWrapper == null) {
            return;
        }
        List<QuestionItem2> blanks;
        if (QuestionTypes.isTypeFour(dataProvider.getQuestion(arrayIndex).getType())) {
            // The correct-state check runs before the cloze list is read, so allAnswered is
            // current when the blanks are marked.
            updateClozeCorrectState();
            blanks = materialWrapper.getUbbView().getClozeList();
        } else if (QuestionTypes.isTypeSixtyFour(dataProvider.getQuestion(arrayIndex).getType())) {
            blanks = materialWrapper.getUbbView().getBlankList();
        } else {
            return;
        }
        if (blanks == null || blanks.size() == 0) {
            return;
        }
        if (clozeController == null) {
            clozeController = new BlankFillingController();
            clozeController.blanks = blanks;
        }
        String[] userAnswer = new String[blanks.size()];
        String[] answer = new String[blanks.size()];
        // Full case: every blank of the material belongs to this range, in order.
        if (blanks.size() == endIndex - arrayIndex + 1) {
            for (int i = 0; i < blanks.size(); i++) {
                int questionIndex = i;
                // When answers are not editable, the blank shows the provider's question index
                // instead of its position.
                if (!dataProvider.isAnswerEditable()) {
                    questionIndex = dataProvider.getQuestionIndex(i + arrayIndex);
                }
                ((QuestionItem2) blanks.get(i)).setQuestionIndex(questionIndex);
                ((QuestionItem2) blanks.get(i)).setShowIndex(true);
                QuestionWithSolution q = dataProvider.getQuestion(i + arrayIndex);
                if (QuestionTypes.isAnswered2(q.getUserAnswer())) {
                    userAnswer[i] = answerText(q.getUserAnswer().getAnswer(), q);
                }
                answer[i] = answerText(q.getCorrectAnswer(), q);
            }
        } else {
            String message = "renderBlankInMaterialPanel(), solutionPrefetcher: " + solutionPrefetcher
                    + " arrayIndex: " + arrayIndex + " blank size: " + blanks.size();
            LogUtils.d(this);
            // Without prefetched solutions the blanks outside the range cannot be filled, so
            // marking is skipped.
            if (solutionPrefetcher == null) {
                return;
            }
            firstIndexOffset = 0;
            // Finds the first position the provider reports ready and derives the number offset
            // from it; the offset stays 0 when answers are editable or no position is ready.
            if (!dataProvider.isAnswerEditable()) {
                for (int i = 0; i < blanks.size(); i++) {
                    if (dataProvider.isAnswerReady(arrayIndex, endIndex, materialQuestionIds[i])) {
                        firstIndexOffset = dataProvider.getQuestionIndex(arrayIndex) - i;
                        break;
                    }
                }
            }
            List<Integer> indices = new ArrayList<Integer>();
            int current = arrayIndex;
            // current advances only on ready positions, so range questions match ready positions
            // in order. Example: arrayIndex 10 with positions 1 and 3 ready puts question 10 on
            // blank 1 and question 11 on blank 3, and indices becomes {1, 3}.
            for (int i = 0; i < blanks.size(); i++) {
                int questionIndex = i;
                if (!dataProvider.isAnswerEditable()) {
                    questionIndex = firstIndexOffset + i;
                }
                ((QuestionItem2) blanks.get(i)).setQuestionIndex(questionIndex);
                ((QuestionItem2) blanks.get(i)).setShowIndex(true);
                if (dataProvider.isAnswerReady(arrayIndex, endIndex, materialQuestionIds[i])) {
                    QuestionWithSolution q = dataProvider.getQuestion(current);
                    if (QuestionTypes.isAnswered2(q.getUserAnswer())) {
                        userAnswer[i] = answerText(q.getUserAnswer().getAnswer(), q);
                    }
                    answer[i] = answerText(q.getCorrectAnswer(), q);
                    indices.add(i);
                    current++;
                } else {
                    try {
                        ((QuestionItem2) blanks.get(i)).setDisable(true);
                        // Blanks outside the range are disabled and show the prefetched correct
                        // answer in both slots. A load failure is logged and leaves both slots
                        // null.
                        QuestionWithSolution q = (QuestionWithSolution) solutionPrefetcher.loadItem(i);
                        if (q != null) {
                            userAnswer[i] = answerText(q.getCorrectAnswer(), q);
                            answer[i] = answerText(q.getCorrectAnswer(), q);
                        }
                    } catch (Exception e) {
                        LogUtils.e(this, "", e);
                    }
                }
            }
            selectedArrayIndices = CollectionUtils.toIntArray(indices);
        }
        // answer and userAnswer are parallel arrays, one entry per blank; null entries are slots
        // with no text.
        clozeController.markResults(answer, userAnswer);
    }

    private void updateClozeCorrectState() {
        // Does nothing while renderIfIdle2 returns null or after one check has been made since the
        // last onSelected.
        if (renderIfIdle2() == null) {
            return;
        }
        if (clozeChecked) {
            return;
        }
        allAnswered = true;
        for (int i = arrayIndex; i <= endIndex; i++) {
            if (!OptionGroupView.isOptionsShort(dataProvider.getQuestion(i))) {
                allAnswered = false;
                break;
            }
        }
        clozeChecked = true;
    }

    /**
     * Error-correction counterpart of renderBlanks, for isTypeSixtyThree questions only. It builds
     * parallel lists of user answers and correct answers, (displayed number, true) pairs, and the
     * positions placed in partials. It then rebuilds the correction areas and refreshes the
     * material view.
     */
    void renderErrorCorrection() {
        if (materialWrapper == null) {
            return;
        }
        QuestionWithSolution solution = dataProvider.getQuestion(arrayIndex);
        if (solution == null || !QuestionTypes.isTypeSixtyThree(solution.getType())) {
            return;
        }
        // Missing material or ids give a length of 0. The range always holds at least one
        // question, so 0 never matches and the partial branch runs, which returns when
        // materialQuestionIds is null.
        int questionIdsLen = solution.getMaterial() != null && solution.getMaterial()
                .getQuestionIds() != null ? solution.getMaterial().getQuestionIds().length : 0;
        if (errorCorrectionController == null) {
            errorCorrectionController = new CorrectionAreaManager(materialWrapper.getUbbView());
        }
        List<ErrorCorrectionAnswer> userAnswers = new ArrayList<ErrorCorrectionAnswer>();
        List<ErrorCorrectionAnswer> answers = new ArrayList<ErrorCorrectionAnswer>();
        List<Pair<Integer, Boolean>> selected = new ArrayList<Pair<Integer, Boolean>>();
        List<Integer> partials = new ArrayList<Integer>();
        int rangeSize = endIndex - arrayIndex + 1;
        if (questionIdsLen == rangeSize) {
            for (int i = 0; i < rangeSize; i++) {
                int questionIndex = i;
                if (!dataProvider.isAnswerEditable()) {
                    questionIndex = dataProvider.getQuestionIndex(i + arrayIndex);
                }
                selected.add(new Pair<Integer, Boolean>(questionIndex, true));
                QuestionWithSolution q = dataProvider.getQuestion(i + arrayIndex);
                collectErrorCorrectionAnswers(q, userAnswers, answers);
            }
            // In the full case, partials lists every position only when every user answer is
            // present; otherwise it stays empty.
            if (allAnswersPresent(userAnswers)) {
                for (int i = 0; i < rangeSize; i++) {
                    partials.add(i);
                }
            }
        } else {
            if (solutionPrefetcher == null || materialQuestionIds == null) {
                return;
            }
            firstIndexOffset = 0;
            // Same offset rule as renderBlanks: the first ready position sets the displayed number
            // offset.
            if (!dataProvider.isAnswerEditable()) {
                for (int i = 0; i < materialQuestionIds.length; i++) {
                    if (dataProvider.isAnswerReady(arrayIndex, endIndex, materialQuestionIds[i])) {
                        firstIndexOffset = dataProvider.getQuestionIndex(arrayIndex) - i;
                        break;
                    }
                }
            }
            List<Integer> indices = new ArrayList<Integer>();
            for (int i = 0, current = arrayIndex; i < materialQuestionIds.length; i++) {
                int questionIndex = i;
                if (!dataProvider.isAnswerEditable()) {
                    questionIndex = firstIndexOffset + i;
                }
                selected.add(new Pair<Integer, Boolean>(questionIndex, true));
                // Ready positions consume range questions in order. Positions outside the range
                // come from the prefetcher and are added to partials.
                if (dataProvider.isAnswerReady(arrayIndex, endIndex, materialQuestionIds[i])) {
                    QuestionWithSolution q = dataProvider.getQuestion(current);
                    collectErrorCorrectionAnswers(q, userAnswers, answers);
                    indices.add(i);
                    current++;
                } else {
                    try {
                        QuestionWithSolution q = (QuestionWithSolution) solutionPrefetcher.loadItem(i);
                        // collectErrorCorrectionAnswers returns early on a null question, so the
                        // nulls added here still give this position an entry in both lists.
                        if (q == null) {
                            userAnswers.add(null);
                            answers.add(null);
                        }
                        collectErrorCorrectionAnswers(q, userAnswers, answers);
                        partials.add(i);
                    } catch (Exception e) {
                        LogUtils.e(this, "", e);
                        // A failed load also adds one null to each list; the position is not added
                        // to partials.
                        userAnswers.add(null);
                        answers.add(null);
                    }
                }
            }
            selectedArrayIndices = CollectionUtils.toIntArray(indices);
        }
        errorCorrectionController.buildAreasFromResults(answers, userAnswers, selected, partials,
                dataProvider.isCorrectionEnabled());
        materialWrapper.getUbbView().refresh();
    }

    /**
     * Appends exactly one entry to each list unless an argument is null. The user answer is kept
     * only if answered, of a type passing isStatus206 and done; otherwise null. The correct answer
     * is kept only if non-null and its type passes isStatus206.
     */
    private static void collectErrorCorrectionAnswers(QuestionWithSolution q,
                                                      List<ErrorCorrectionAnswer> userAnswers,
                                                      List<ErrorCorrectionAnswer> answers) {
        if (q == null || userAnswers == null || answers == null) {
            return;
        }
        if (QuestionTypes.isAnswered2(q.getUserAnswer())) {
            Answer ans = q.getUserAnswer().getAnswer();
            if (AnswerDisplayUtil.isStatus206(ans.getType())) {
                if (ans.isDone()) {
                    userAnswers.add((ErrorCorrectionAnswer) ans);
                } else {
                    userAnswers.add(null);
                }
            } else {
                userAnswers.add(null);
            }
        } else {
            userAnswers.add(null);
        }

        if (q.getCorrectAnswer() != null && AnswerDisplayUtil.isStatus206(q.getCorrectAnswer().getType())) {
            answers.add((ErrorCorrectionAnswer) q.getCorrectAnswer());
        } else {
            answers.add(null);
        }
    }

    // An empty list counts as complete.
    private static boolean allAnswersPresent(List<ErrorCorrectionAnswer> answers) {
        if (CollectionUtils.isEmpty(answers)) {
            return true;
        }
        boolean allAnswered = true;
        for (ErrorCorrectionAnswer a : answers) {
            if (a == null) {
                allAnswered = false;
                break;
            }
        }
        return allAnswered;
    }

    /**
     * The posted call runs after pending pager work and logs any failure. The direct call passes
     * whether the index is the range's last page. Example: range 10 to 12 and index 12 give true.
     */
    void selectPage(final int index) {
        childPager.post(new Runnable() {
            @Override
            public void run() {
                try {
                    dataProvider.setCurrentIndex(index);
                } catch (Throwable t) {
                    LogUtils.e(this, "", t);
                }
            }
        });
        dataProvider.setCurrentIndex(index, index == endIndex);
    }

    /**
     * Measures the current page: it returns the measured height of a HomeworkSolutionFragment's
     * container, and 0 before the pager exists, for other fragment types, or when the container is
     * null.
     */
    @Override
    protected int getItemCount() {
        if (adapter != null && childPager != null) {
            Fragment fragment = adapter.createFragment(childPager, childPager.getCurrentItem());
            if (fragment instanceof HomeworkSolutionFragment) {
                HomeworkSolutionFragment f = (HomeworkSolutionFragment) fragment;
                return f.container == null ? 0 : f.container.getMeasuredHeight();
            }
        }
        return 0;
    }

    @Override
    public BroadcastRouter createBroadcastRouter() {
        // Subscribes to text-size, metadata and note updates plus the blank and correction-area
        // selection and bound-available broadcasts that handleIntent handles.
        return super.createBroadcastRouter()
                .addRoute("update.text.size", this)
                .addRoute("update.question.meta", this)
                .addRoute("blank.filling.selected", this)
                .addRoute("cloze.blank.selected", this)
                .addRoute("blank.bound.available", this)
                .addRoute("update.note", this)
                .addRoute("error.correction.selected", this)
                .addRoute("error.correction.bound.available", this);
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent.getAction().equals("cloze.blank.selected") ||
                intent.getAction().equals("blank.filling.selected") ||
                intent.getAction().equals("error.correction.selected")) {
            ActionEvent event = new ActionEvent(intent);
            int index = event.getBundle().getInt("index", 0);
            if (!ArrayUtils.isEmpty(selectedArrayIndices)) {
                index = index - firstIndexOffset;
                for (int i = 0; i < selectedArrayIndices.length; i++) {
                    if (selectedArrayIndices[i] == index) {
                        scrollToPage(i);
                        break;
                    }
                }
            } else if (!dataProvider.isAnswerEditable()) {
                // When answers are not editable the index is a provider question index:
                // getPageIndexOf gives the absolute page, and subtracting arrayIndex turns it into
                // a pager position.
                scrollToPage(dataProvider.getPageIndexOf(index) - arrayIndex);
            } else {
                scrollToPage(index);
            }
        } else if (intent.getAction().equals("blank.bound.available") ||
                intent.getAction().equals("error.correction.bound.available")) {
            ActionEvent event = new ActionEvent(intent);
            int index = event.getBundle().getInt("index", 0);
            int pageIndex = 0;
            // Same mapping as above. An index with no matching page becomes -1, which never equals
            // the current item.
            if (!ArrayUtils.isEmpty(selectedArrayIndices)) {
                index = index - firstIndexOffset;
                for (pageIndex = 0; pageIndex < selectedArrayIndices.length; pageIndex++) {
                    if (selectedArrayIndices[pageIndex] == index) {
                        break;
                    }
                }
                if (pageIndex == selectedArrayIndices.length) {
                    pageIndex = -1;
                }
            } else if (!dataProvider.isAnswerEditable()) {
                pageIndex = dataProvider.getPageIndexOf(index) - arrayIndex;
            } else {
                pageIndex = index;
            }

            if (childPager != null) {
                // Only a bound for the current page triggers re-centering. Below API 11, when no
                // retry scroll is queued, the current page is re-centered whichever bound arrived.
                if (pageIndex == childPager.getCurrentItem()) {
                    String message = "blank bound available, pageIndex: " + pageIndex;
                    LogUtils.d(this);
                    if (intent.getAction().equals("blank.bound.available")) {
                        makeBlankAvailable2(pageIndex);
                    } else {
                        makeErrorCorrectionAvailable(pageIndex);
                    }
                } else {
                    if (VersionUtils2.isApiBelow11() && childPager != null && !scrollPending) {
                        if (intent.getAction().equals("blank.bound.available")) {
                            makeBlankAvailable2(childPager.getCurrentItem());
                        } else {
                            makeErrorCorrectionAvailable(childPager.getCurrentItem());
                        }
                    }
                }
            }
        } else {
            super.handleIntent(intent);
        }
    }

    @Override
    public int getPageIndex() {
        if (adapter != null && childPager != null) {
            return adapter.toAbsolutePage(childPager.getCurrentItem());
        } else {
            return arrayIndex;
        }
    }

    @Override
    public void onSelected(int selectedIndex) {
        if (materialWrapper != null) {
            materialWrapper.onSelected(selectedIndex);
            int type = dataProvider.getQuestion(arrayIndex).getType();
            if (QuestionTypes.isTypeFour(type) || QuestionTypes.isTypeSixtyFour(type)) {
                List<QuestionItem2> blanks;
                if (QuestionTypes.isTypeFour(dataProvider.getQuestion(arrayIndex).getType())) {
                    blanks = materialWrapper.getUbbView().getClozeList();
                } else if (QuestionTypes.isTypeSixtyFour(dataProvider.getQuestion(arrayIndex).getType())) {
                    blanks = materialWrapper.getUbbView().getBlankList();
                } else {
                    return;
                }
                clozeChecked = false;
                if (blanks == null) {
                    return;
                }
                if (VersionUtils2.isApiBelow11()) {
                    for (QuestionItem2 item : blanks) {
                        if (item.getBound() != null) {
                            item.setBound(null);
                            item.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                updateClozeCorrectState();
            } else if (QuestionTypes.isTypeSixtyThree(type)) {
                List<CorrectionArea> areas = materialWrapper.getUbbView().getCorrectionAreaList();
                if (CollectionUtils.isEmpty(areas)) {
                    return;
                }
                for (CorrectionArea area : areas) {
                    if (area != null && area.getfRect() != null) {
                        area.setfRect(null);
                    }
                }
            }
        }
        if (latexLoader != null) {
            latexLoader.render(mediaViews);
        }
    }

    /**
     * Scrolls the material so the page's blank lies inside the band from scrollTop to scrollTop +
     * rectHeight. Example: scrollTop 100, rectHeight 300 and a bound with top 420 and height 30
     * give bottom 450 > 400, so it scrolls by 450 - 100 - 300 + 20 = 70.
     */
    void makeBlankAvailable2(final int pageIndex) {
        if (materialWrapper == null || !materialWrapper.isMeasured()) {
            return;
        }
        int rectHeight;
        int scrollTop;
        List<QuestionItem2> blanks;
        if (QuestionTypes.isTypeFour(dataProvider.getQuestion(arrayIndex).getType())) {
            blanks = materialWrapper.getUbbView().getClozeList();
        } else if (QuestionTypes.isTypeSixtyFour(dataProvider.getQuestion(arrayIndex).getType())) {
            blanks = materialWrapper.getUbbView().getBlankList();
        } else {
            return;
        }
        int index = pageIndex;
        if (!ArrayUtils.isEmpty(selectedArrayIndices)) {
            index = selectedArrayIndices[pageIndex];
        }
        // A position past the end of the blank list, as in partial ranges without a mapping, is
        // ignored.
        if (blanks == null || index >= blanks.size()) {
            return;
        }
        final Bounds b = blanks.get(index).getBound();
        rectHeight = materialWrapper.getContentHeight() -
                materialWrapper.getContainerHeight();
        scrollTop = materialWrapper.getMaterialScroll().getScrollY();
        String message = "makeBlankAvailable(), index: " + pageIndex + " arrayIndex: " + arrayIndex + " bound: " + b;
        LogUtils.d(this);

        if (b != null) {
            final int targetBottom = (int) (b.top + b.height);
            if (targetBottom > scrollTop + rectHeight) {
                // The posted runnables read the scroll position again because it may have changed
                // before they run, and they stop if the view was destroyed.
                materialWrapper.getMaterialScroll().post(new Runnable() {
                    @Override
                    public void run() {
                        if (materialWrapper != null) {
                            if (materialWrapper.getMaterialScroll() != null) {
                                int contentScrollTop = materialWrapper.getMaterialScroll().getScrollY();
                                if (targetBottom > contentScrollTop + rectHeight) {
                                    materialWrapper.getMaterialScroll().smoothScrollBy
                                            (0, targetBottom - contentScrollTop - rectHeight + 20);
                                }
                            }
                        }
                    }
                });
            }
            final int targetTop = (int) b.top;
            if (targetTop < scrollTop) {
                materialWrapper.getMaterialScroll().post(new Runnable() {
                    @Override
                    public void run() {
                        if (materialWrapper != null) {
                            if (materialWrapper.getMaterialScroll() != null) {
                                int contentScrollTop = materialWrapper.getMaterialScroll().getScrollY();
                                if (targetTop < contentScrollTop) {
                                    materialWrapper.getMaterialScroll().smoothScrollBy(0, targetTop - contentScrollTop);
                                }
                            }
                        }
                    }
                });
            }
            scrollPending = false;
        } else if (VersionUtils2.isApiBelow11()) {
            int availableBoundIndex = -1;
            for (int i = 0; i < blanks.size(); i++) {
                if (blanks.get(i).getBound() != null) {
                    availableBoundIndex = i;
                    break;
                }
            }
            if (availableBoundIndex != -1) {
                if (availableBoundIndex < index) {
                    LogUtils.d(this);
                    materialWrapper.getMaterialScroll().smoothScrollBy(0, rectHeight);
                } else {
                    LogUtils.d(this);
                    materialWrapper.getMaterialScroll().smoothScrollBy(0, -rectHeight);
                }
                materialWrapper.getMaterialScroll().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        makeBlankAvailable2(pageIndex);
                    }
                }, 200);
                scrollPending = true;
            }
        }
    }

    /**
     * Same scrolling rule as makeBlankAvailable2, using the correction controller's area
     * rectangles. The top target is raised by FUbbView.baseIndent and no extra margin is added
     * below.
     */
    void makeErrorCorrectionAvailable(final int pageIndex) {
        if (materialWrapper == null || !materialWrapper.isMeasured()) {
            return;
        }

        if (!QuestionTypes.isTypeSixtyThree(dataProvider.getQuestion(arrayIndex).getType())) {
            return;
        }

        if (errorCorrectionController == null) {
            return;
        }

        int rectHeight, scrollTop;
        int index = pageIndex;
        // Unlike makeBlankAvailable2 this tests only for null, so a non-null mapping is always
        // used for the page.
        if (selectedArrayIndices != null) {
            index = selectedArrayIndices[pageIndex];
        }

        final Bounds b = errorCorrectionController.getAreaRect(index);
        rectHeight = materialWrapper.getContentHeight() - materialWrapper.getContainerHeight();
        scrollTop = materialWrapper.getMaterialScroll().getScrollY();

        if (b != null) {
            final int targetBottom = (int) (b.top + b.height);
            if (targetBottom > scrollTop + rectHeight) {
                materialWrapper.getMaterialScroll().post(new Runnable() {
                    @Override
                    public void run() {
                        if (materialWrapper != null) {
                            if (materialWrapper.getMaterialScroll() != null) {
                                int contentScrollTop = materialWrapper.getMaterialScroll().getScrollY();
                                if (targetBottom > contentScrollTop + rectHeight) {
                                    materialWrapper.getMaterialScroll().smoothScrollBy
                                            (0, targetBottom - contentScrollTop - rectHeight);
                                }
                            }
                        }
                    }
                });
            }
            final int targetTop = (int) (b.top - FUbbView.baseIndent);
            if (targetTop < scrollTop) {
                materialWrapper.getMaterialScroll().post(new Runnable() {
                    @Override
                    public void run() {
                        if (materialWrapper != null) {
                            if (materialWrapper.getMaterialScroll() != null) {
                                int contentScrollTop = materialWrapper.getMaterialScroll().getScrollY();
                                if (targetTop < contentScrollTop) {
                                    materialWrapper.getMaterialScroll().smoothScrollBy(0, targetTop - contentScrollTop);
                                }
                            }
                        }
                    }
                });
            }
            scrollPending = false;
        } else if (VersionUtils2.isApiBelow11()) {
            int availableBoundIndex = -1;
            int rangeSize;
            // hasMaterialQuestions also reassigns materialQuestionIds here. The search covers
            // every material position when the material is larger than the range, and the range
            // size otherwise.
            if (hasMaterialQuestions()) {
                rangeSize = materialQuestionIds.length;
            } else {
                rangeSize = endIndex - arrayIndex + 1;
            }
            for (int i = 0; i < rangeSize; i++) {
                if (errorCorrectionController.getAreaRect(i) != null) {
                    availableBoundIndex = i;
                    break;
                }
            }
            if (availableBoundIndex != -1) {
                if (availableBoundIndex < index) {
                    LogUtils.d(this);
                    materialWrapper.getMaterialScroll().smoothScrollBy(0, rectHeight);
                } else {
                    LogUtils.d(this);
                    materialWrapper.getMaterialScroll().smoothScrollBy(0, -rectHeight);
                }
                materialWrapper.getMaterialScroll().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        makeErrorCorrectionAvailable(pageIndex);
                    }
                }, 200);
                scrollPending = true;
            }
        }
    }

    @Override
    public void onRenderStart() {
        if (currentFragment != null && currentFragment instanceof HomeworkSolutionFragment) {
            ((HomeworkSolutionFragment) currentFragment).onRenderStart();
        } else if (materialWrapper != null) {
            if (mediaPanelDelegate != null) {
                materialWrapper.setMediaPlayerControl(mediaPanelDelegate.getEditor());
                materialWrapper.resumeAudio();
            }
        }
    }

    @Override
    public void onRenderEnd() {
        if (currentFragment != null && currentFragment instanceof HomeworkSolutionFragment) {
            ((HomeworkSolutionFragment) currentFragment).onRenderEnd();
        } else if (materialWrapper != null) {
            materialWrapper.pauseAudio();
        }
    }

    /**
     * dataProvider is not stored in the arguments, so a fragment rebuilt from its arguments alone
     * needs it set again here.
     */
    public void setDataProvider(QuestionPanelFactory dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    protected QuestionPagerHost getAnswerHelper() {
        return dataProvider;
    }

    public SolutionDataProvider getPanelDelegate() {
        return panelDelegate;
    }

    /**
     * The range bounds and exercise id go into the arguments under array_index, end_index and
     * exercise_id. The provider and the media delegate are set directly on the instance.
     */
    public static ExercisePagerFragment newInstance(PageRange range, long exerciseId, QuestionPanelFactory dataProvider, AbstractKeyValueStore mediaPanelDelegate) {
        final ExercisePagerFragment f = new ExercisePagerFragment();
        final Bundle args = new Bundle();
        args.putInt("array_index", range.startIndex);
        args.putInt("end_index", range.endIndex);
        args.putLong("exercise_id", exerciseId);
        f.setArguments(args);
        f.dataProvider = dataProvider;
        f.setMediaPanelDelegate(mediaPanelDelegate);
        return f;
    }
}
