/*
 * Shows one shared material passage for a run of error-correction questions, array indexes
 * arrayIndex through endIndex inclusive, and keeps the marks the user draws on it in step with the
 * answer sheet. initializeQuestion runs once per view: it starts a solution loader when needed and
 * installs a CorrectionHandler that checks each new correction area. refreshCorrectionAnswers
 * turns saved answers into highlighted areas, and renderIfIdle2 turns those areas back into
 * answers and saves only the changed ones. Saving happens when a correction is toggled on or when
 * a layout listener sees the soft keyboard close. Highlights are redrawn through the
 * highlight.ubbview broadcast, which this fragment routes to itself.
 */
package com.vallenix.android.gaozhong.fragment.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.vallenix.android.common.data.UbbView.CorrectionArea;
import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.common.ubb.UbbCorrectionSelectorPair;
import com.vallenix.android.gaozhong.data.question.ErrorCorrectionAnswer;
import com.vallenix.android.gaozhong.data.question.Question;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.ui.question.MaterialPanel;
import com.vallenix.android.gaozhong.ui.question.UniUbbScrollView;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractQuestionMaterialFragment;
import unnamed.ActionEvent;
import unnamed.AnswerDisplayUtil;
import unnamed.BroadcastRouter;
import unnamed.CollectionUtils;
import unnamed.CorrectionAreaManager;
import unnamed.CorrectionHandler;
import unnamed.EmptyProgressDialog;
import unnamed.ErrorCorrectionTipDialog;
import unnamed.KeyboardUtils;
import unnamed.LoadingDialogFragment;
import unnamed.LogUtils;
import unnamed.NotificationConfig;
import unnamed.PageContext;
import unnamed.ProgressViewUtils;
import unnamed.QuestionDataProvider;
import unnamed.QuestionTypes;
import unnamed.RequestLoaderCallbacks;
import unnamed.ScrollChangedListener;
import unnamed.SettingsManager;
import unnamed.SingleExerciseSolutionPrefetcher;
import unnamed.InputTagUtil;
import unnamed.ViewInject;

public final class UniQuestionMaterialErrorCorrectionFragment extends
        AbstractQuestionMaterialFragment<Question> {
    @ViewInject(id = R.id.scroll_material)
    protected UniUbbScrollView scrollView;
    /**
     * Inclusive last array index of the question group; it is read from the "end_index" argument
     * and is -1 when that argument is absent.
     */
    protected int endIndex;

    @ViewInject(id = R.id.container_pager)
    ViewGroup pagerContainer;

    @ViewInject(id = R.id.material_panel)
    MaterialPanel materialPanel;

    /**
     * Id of the material shown; getSelectorPair looks up the selector pair by this id, and it
     * keeps its default 0 until initializeQuestion has run.
     */
    private int materialId;
    private CorrectionAreaManager correctionHelper;
    SingleExerciseSolutionPrefetcher solutionLoader;
    /**
     * Question ids attached to the material; their count is the upper limit on active correction
     * areas in addCorrectionArea.
     */
    int[] questionIds;
    /**
     * Last answers saved by renderIfIdle2, one slot per question, indexed from arrayIndex (slot 0
     * is arrayIndex). A new answer is saved only when it differs from its slot.
     */
    private List<ErrorCorrectionAnswer> answers;

    QuestionDataProvider dataSource;
    /**
     * Hash of the trimmed material text, set on each render of a question that has material.
     */
    protected int contentHash = 0;
    private boolean initialized = false;
    /**
     * Keyboard state seen by the previous layout pass, so the layout listener acts only when the
     * state changes.
     */
    boolean keyboardVisible = false;

    /**
     * The order of these values matters: addCorrectionArea sends the ordinal as the "type" sent to
     * the tip dialog, so reordering them changes what the dialog is told.
     */
    public enum CorrectionState {
        VALID, // 选中区域有效
        NOT_VALID, // 无效
        EXCEED_LINE, // 超出单行限制
        EXCEED_TOTAL // 超出总数限制
    }

    @Override
    protected final Question getQuestion() {
        return getCurrentQuestion();
    }

    /**
     * dataSource is put in a field, not in the arguments bundle, so a fragment rebuilt from its
     * arguments has no data source until setDataSource is called.
     */
    public static UniQuestionMaterialErrorCorrectionFragment newInstance(
            int arrayIndex, int endIndex, long exerciseId,
            QuestionDataProvider dataSource) {
        UniQuestionMaterialErrorCorrectionFragment fragment = new UniQuestionMaterialErrorCorrectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("array_index", arrayIndex);
        bundle.putInt("end_index", endIndex);
        bundle.putLong("exercise_id", exerciseId);
        fragment.setArguments(bundle);
        fragment.dataSource = dataSource;
        return fragment;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // Read before the superclass call, so endIndex already holds its argument value while that
        // call runs.
        this.endIndex = getArguments().getInt("end_index", -1);
        super.onActivityCreated(savedInstanceState);
        // The question may not be loaded yet; in that case initializeQuestion returns early and
        // renderQuestion calls it again later.
        initializeQuestion();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing initialized and the answers cache lets the next view rebuild its handler state
        // and its saved-answer slots from scratch.
        this.correctionHelper = null;
        mediaViews = null;
        releaseLatexLoader();
        initialized = false;
        if (answers != null) {
            answers.clear();
            answers = null;
        }
    }

    @Override
    protected final ViewGroup getPagerContainer() {
        return this.pagerContainer;
    }

    /**
     * Guarded by initialized, so repeated calls from onActivityCreated and renderQuestion do the
     * setup only once per view. When the question is still null it returns without setting the
     * flag, so a later call can retry.
     */
    private void initializeQuestion() {
        if (initialized) {
            return;
        }
        QuestionWithSolution question = dataSource.getQuestion(arrayIndex);
        if (question == null) {
            return;
        }
        String message = "init(), arrayIndex: " + arrayIndex
                + " question: " + question;
        LogUtils.json(this);
        questionIds = question.getMaterial().getQuestionIds();
        // Number of questions in this group; for example arrayIndex 3 and endIndex 5 give 3.
        final int count = endIndex - arrayIndex + 1;
        // Loader id 12 is started only when the material lists more question ids than this group
        // covers. When loading finishes, onLoadComplete rebuilds the correction areas.
        if (questionIds != null && questionIds.length > count) {
            // 为每道题目加载解析信息
            Bundle bundle = getArguments();
            getLoaderManager()
                    .initLoader(
                            12,
                            bundle,
                            new RequestLoaderCallbacks() {
                                @Override
                                public void onDataLoaded(
                                        Object data) {
                                }

                                @Override
                                public Object getCachedData() {
                                    // Treats the first prefetched item as the cached result; with
                                    // no prefetcher yet there is no cache.
                                    return solutionLoader == null ? null
                                            : (QuestionWithSolution) solutionLoader.getItem((0));
                                }

                                @Override
                                public Object loadData()
                                        throws RequestAbortedException {
                                    // The prefetcher is created once, on first load, from the page
                                    // status of arrayIndex, and then reused by getCachedData.
                                    if (solutionLoader == null) {
                                        int prefetchIndex = dataSource
                                                .getPageStatus(arrayIndex);
                                        solutionLoader = new SingleExerciseSolutionPrefetcher(
                                                getBaseActivity(), questionIds,
                                                prefetchIndex);
                                    }
                                    return (QuestionWithSolution) solutionLoader
                                            .loadItem(0);
                                }

                                @Override
                                public PageContext getPageContext() {
                                    return pageContext;
                                }

                                @Override
                                public Class<? extends LoadingDialogFragment> getDialogClass() {
                                    return EmptyProgressDialog.class;
                                }

                                @Override
                                public void onLoadComplete() {
                                    refreshCorrectionAnswers();
                                }
                            });
        }
        scrollView.setScrollChangedListener(new ScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Any scroll clears the cached input-tag state.
                InputTagUtil.applyCacheState(false);
            }
        });
        materialId = question.getMaterial().getId();
        initialized = true;
        // The handler is installed only if the selector pair has none, so an existing listener is
        // kept.
        if (getSelectorPair().listener == null) {
            getSelectorPair().listener = new CorrectionHandler() {

                // Returns true only when the new area is allowed. A null area is not valid and
                // shows no dialog. Otherwise the total limit is checked first, then the per-line
                // limit, and a tip dialog is shown for either breach.
                @Override
                public boolean addCorrectionArea(
                        List<CorrectionArea> correctionAreas,
                        CorrectionArea correctionArea) {
                    CorrectionState correctionState = CorrectionState.NOT_VALID;
                    if (correctionArea != null) {
                        correctionState = CorrectionState.VALID;
                        // 检验总数
                        boolean exceedTotal = false;
                        final int totalCount = questionIds.length;
                        int count = 0;
                        if (correctionAreas != null) {
                            // Counts only areas whose operation is not CANCEL. With 5 question ids
                            // and 5 such areas already present, the count 5 reaches the limit and
                            // the result is EXCEED_TOTAL.
                            for (CorrectionArea area : correctionAreas) {
                                if (area != null
                                        && area.getOperation() != CorrectionArea.CorrectOperation.CANCEL
                                                .getValue()) {
                                    count++;
                                }
                            }
                        }
                        if (count >= totalCount) {
                            exceedTotal = true;
                        }
                        if (exceedTotal) {
                            correctionState = CorrectionState.EXCEED_TOTAL;
                        } else {
                            // 检验单行
                            boolean exceedLine = false;
                            // At most 4 active areas may start at the same row and column of their
                            // up position as the new area; a fifth gives EXCEED_LINE.
                            final int lineCount = 4;
                            final int blockIndex = correctionArea.getUpUbbPosition().getRow();
                            final int lineIndex = correctionArea.getUpUbbPosition().getColumn();
                            int lineNumber = 0;
                            if (correctionAreas != null) {
                                for (CorrectionArea area : correctionAreas) {
                                    // Areas missing either position are not counted toward the
                                    // per-line limit.
                                    if (area != null
                                            && area.getOperation() != CorrectionArea.CorrectOperation.CANCEL
                                                    .getValue()
                                            && area.getUpUbbPosition() != null
                                            && area.getDownUbbPosition() != null) {
                                        if (area.getUpUbbPosition().getRow() == blockIndex
                                                && area.getUpUbbPosition().getColumn() == lineIndex) {
                                            lineNumber++;
                                        }
                                    }
                                }
                            }
                            if (lineNumber >= lineCount) {
                                exceedLine = true;
                            }
                            if (exceedLine) {
                                correctionState = CorrectionState.EXCEED_LINE;
                            }
                        }
                    }
                    if (correctionState == CorrectionState.EXCEED_TOTAL
                            || correctionState == CorrectionState.EXCEED_LINE) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", correctionState.ordinal());
                        // The dialog is given the limit that was hit: the question-id count for
                        // EXCEED_TOTAL, or 4 for EXCEED_LINE.
                        bundle.putInt("count", correctionState == CorrectionState.EXCEED_TOTAL ? questionIds.length : 4);
                        pageContext.showDialog(ErrorCorrectionTipDialog.class,
                                bundle);
                    }
                    return correctionState == CorrectionState.VALID;
                }

                @Override
                public void onCorrectionToggled(boolean correct) {
                    // Only turning a correction on saves answers; in both cases a
                    // highlight.ubbview broadcast follows, which onBroadcast turns into a
                    // highlight reload.
                    if (correct) {
                        renderIfIdle2();
                    }
                    ActionEvent actionEvent = new ActionEvent(
                            "highlight.ubbview");
                    pageContext.broadcast(actionEvent);
                }
            };
        }
    }

    @Override
    protected final boolean isReadyToRender() {
        // Rendering waits until the data source reports load state 0.
        return dataSource.getLoadState() == 0;
    }

    @Override
    protected final void renderQuestion(Question question, long exerciseId) {
        // Without material the panel is hidden and no correction areas are built, but the latex
        // pass and initializeQuestion still run.
        if (question.getMaterial() == null) {
            ProgressViewUtils.hide((View) materialPanel);
        } else {
            ProgressViewUtils.show(materialPanel);
            contentHash = question.getMaterial().getContent().trim()
                    .hashCode();
            scrollView.setReady();
            materialPanel.setScrollView(scrollView);
            // Long press is turned off on the material view, so marking goes through the
            // correction selector instead.
            materialPanel.getMaterialView().setStyle(1);
            materialPanel.getMaterialView().setForbidLongPress(true);
            materialPanel.setMaterial(exerciseId, question);
            addMediaView(materialPanel.getMaterialView());
            // Rebuilds the highlighted areas from saved answers each time the material is
            // rendered.
            refreshCorrectionAnswers();
        }

        latexLoader = getLatexLoader();
        latexLoader.render(mediaViews);
        initializeQuestion();
    }

    @Override
    protected final int getLastIndex() {
        // Returns the data source's question count as the last index.
        return dataSource.getQuestionCount();
    }

    @Override
    protected final int getCurrentCardIndex() {
        return dataSource.getCurrentIndex();
    }

    @Override
    protected final void onArrayIndexSelected(int arrayIndex) {
        dataSource.setCurrentIndex(arrayIndex);
    }

    private QuestionWithSolution getCurrentQuestion() {
        return dataSource.getQuestion(arrayIndex);
    }

    @Override
    protected final void onNoQuestion() {
        dataSource.setSelectedIndex(arrayIndex);
    }

    /**
     * Builds one entry per question from arrayIndex to endIndex and passes the list to buildAreas.
     * An entry holds the user's answer only if it passes the answer-type check and is marked done;
     * otherwise it is null. For example arrayIndex 3 and endIndex 5 give a three-entry list for
     * questions 3, 4 and 5.
     */
    final void refreshCorrectionAnswers() {
        LogUtils.json(this);
        // The area manager is created lazily on the first refresh and kept until onDestroyView
        // clears it.
        if (correctionHelper == null) {
            correctionHelper = new CorrectionAreaManager(
                    materialPanel.getMaterialView());
        }
        List<ErrorCorrectionAnswer> answers = new ArrayList<ErrorCorrectionAnswer>();
        for (int i = arrayIndex; i < endIndex + 1; i++) {
            UserAnswer userAnswer = dataSource.getAnswerSheet().getUserAnswer(i);
            ErrorCorrectionAnswer finalAnswer = null;
            if (QuestionTypes.hasAnswer(userAnswer)
                    && AnswerDisplayUtil.isStatus206(userAnswer.getAnswer()
                            .getType())) {
                ErrorCorrectionAnswer errorCorrectionAnswer = (ErrorCorrectionAnswer) userAnswer
                        .getAnswer();
                if (errorCorrectionAnswer != null
                        && errorCorrectionAnswer.isDone()) {
                    finalAnswer = errorCorrectionAnswer;
                }
            }
            answers.add(finalAnswer);
        }
        correctionHelper.buildAreas(answers);
        materialPanel.getMaterialView().reloadHighlights();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_question_material_only;
    }

    @Override
    public final BroadcastRouter getBroadcastRouter() {
        return super.getBroadcastRouter()
                .addRoute("highlight.ubbview", this)
                .addRoute("update.text.size", this);
    }

    @Override
    public final void onBroadcast(Intent intent) {
        if (intent.getAction().equals("highlight.ubbview")) {
            // The reload is skipped when the view is gone or the current question has no material,
            // since the panel has nothing to redraw then.
            if ((getView() != null) && (getCurrentQuestion() != null)
                    && (getCurrentQuestion().getMaterial() != null)
                    && materialPanel != null) {
                materialPanel.getMaterialView().reloadHighlights();
            }
        } else if (intent.getAction().equals(
                "update.text.size")) {
            // Text size comes from the global settings, not from the intent.
            adjustTextSize(SettingsManager.getInstance().getTextSizeAdjustType());
        } else {
            super.onBroadcast(intent);
        }
    }

    /**
     * Hides the keyboard and then saves the answers drawn on the material. While the selector is
     * in EDIT state it only submits the edit, and nothing is saved in that call. Otherwise, for
     * each question, area index i - arrayIndex becomes an ErrorCorrectionAnswer.
     */
    public final void renderIfIdle2() {
        KeyboardUtils.hideSoftInput(this.getActivity(), materialPanel);
        if (answers == null) {
            // The cache is filled with nulls, one slot per question, so the first non-null answer
            // for each question always counts as changed.
            answers = new ArrayList<ErrorCorrectionAnswer>();
            for (int i = 0; i <= (endIndex - arrayIndex); i++) {
                answers.add(null);
            }
        }
        if (getSelectorPair().selectState == UbbCorrectionSelectorPair.CorrectSelectState.EDIT) {
            // 编辑状态下先提交编辑，不取答案
            getSelectorPair().submit();
        } else if (correctionHelper != null) {
            for (int i = arrayIndex; i <= endIndex; i++) {
                final int index = i - arrayIndex;
                CorrectionAreaManager correctionHelper = this.correctionHelper;
                ErrorCorrectionAnswer correctionAnswer = null;
                // A missing or null area gives no answer, and nothing is saved for that question;
                // an answer already saved stays as it was.
                if (!CollectionUtils.isEmpty(correctionHelper.areas)
                        && index >= 0 && index < correctionHelper.areas.size()) {
                    CorrectionArea correctionArea = correctionHelper.areas
                            .get(index);
                    if (correctionArea != null) {
                        ErrorCorrectionAnswer.InnerAnswer innerAnswer = new ErrorCorrectionAnswer.InnerAnswer();
                        innerAnswer.setAnswer(correctionArea.getIndex(),
                                correctionArea.getSource(),
                                correctionArea.getTarget(),
                                correctionArea.getOperation());
                        correctionAnswer = new ErrorCorrectionAnswer(
                                innerAnswer);
                    }
                }
                // Only answers that differ from the cached slot are saved, and the cache is
                // updated first so a repeat call with the same areas saves nothing.
                if (correctionAnswer != null
                        && !correctionAnswer.equals(answers.get(index))
                        && dataSource != null) {
                    answers.set(index, correctionAnswer);
                    dataSource.saveAnswer(i, correctionAnswer, false);
                }
            }
        }
    }

    @Override
    protected final void initViews() {
        super.initViews();
        // Runs on every layout pass of the pager container and acts only when the keyboard's shown
        // state flips.
        pagerContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 根据根视图与容器的高度差判断键盘是否弹出
                        int keyboardHeight = pagerContainer.getRootView()
                                .getHeight()
                                - (pagerContainer.getHeight() + NotificationConfig.statusBarHeight);
                        // The height left after subtracting the container and the status bar is
                        // taken as the keyboard height, and KeyboardUtils decides whether that
                        // counts as shown.
                        boolean viewVisible = KeyboardUtils
                                .isKeyboardShown(keyboardHeight);
                        if (keyboardVisible != viewVisible) {
                            keyboardVisible = viewVisible;
                            // When the keyboard closes, the edited correction is saved through
                            // renderIfIdle2.
                            if (!keyboardVisible) {
                                if (getSelectorPair() != null) {
                                    renderIfIdle2();
                                }
                            } else {
                                // When the keyboard opens, the view scrolls so the selection's up
                                // position moves toward mid-screen. For example, with a root
                                // height of 2000, a status bar of 80 and upY 1300, offsetY is 1300
                                // - 1920/2 = 340. A zero or negative offset means no scroll.
                                final float upY = getSelectorPair().upPosition != null ? getSelectorPair().upPosition
                                        .getOuterHeight() : 0;
                                // 键盘升起
                                final int offsetY = (int) (upY - (pagerContainer
                                        .getRootView().getHeight() - NotificationConfig.statusBarHeight) / 2);
                                if (offsetY > 0) {
                                    // The scroll waits 200 ms, and highlights are reloaded
                                    // afterwards so they match the new scroll position.
                                    scrollView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollView.scrollBy(0, offsetY);
                                            materialPanel.getMaterialView()
                                                    .reloadHighlights();
                                        }
                                    }, 200);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public final void adjustTextSize(int textSizeAdjustType) {
        // The panel applies the new size first; the latex pass then re-renders the media views at
        // that size.
        if (materialPanel != null) {
            this.materialPanel.onSelected(textSizeAdjustType);
        }
        latexLoader.render(mediaViews);
    }

    /**
     * Depends on materialId, so it should be called only after initializeQuestion has set it.
     */
    final UbbCorrectionSelectorPair getSelectorPair() {
        return materialPanel.getMaterialView().getCorrectionSelectorPairAt(materialId);
    }

    public final void setDataSource(QuestionDataProvider dataSource) {
        this.dataSource = dataSource;
    }
}
