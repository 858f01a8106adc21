/*
 * Shows one homework question with its solution, any teacher comment and the user's answer, all
 * inside one scroll view. renderQuestion binds the question panel and adds option, photo-answer
 * and voice-comment panels at container index 1. It then binds the solution view, hands the
 * collected rich-text views to the LaTeX and SVG loaders, and scrolls to a newly commented panel.
 * All per-question data comes from a SolutionDataProvider read at arrayIndex, so it must be set
 * before rendering. Broadcasts for text size, question metadata, notes and dialog clicks refresh
 * parts of the page, and onDestroyView drops view references and releases both loaders.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.data.question.Accessory;
import com.vallenix.android.gaozhong.data.question.Answer;
import com.vallenix.android.gaozhong.data.question.ChoiceAnswer;
import com.vallenix.android.gaozhong.data.question.NameDesc;
import com.vallenix.android.gaozhong.data.question.OptionAccessory;
import com.vallenix.android.gaozhong.data.question.Question;
import com.vallenix.android.gaozhong.data.question.RichOptionAccessory;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.gaozhong.data.question.solution.IdName;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.ui.UniUbbView;
import com.vallenix.android.gaozhong.ui.question.QuestionPanel;
import com.vallenix.android.gaozhong.ui.question.SolutionView;
import com.vallenix.android.gaozhong.ui.question.UniUbbScrollView;
import com.vallenix.android.s.data.question.ImageAnswer;
import com.vallenix.android.s.homework.Comment;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class HomeworkSolutionFragment extends BaseQuestionFragment {
    @BindView(R.id.container_solution)
    public ViewGroup container;
    @BindView(R.id.question_panel)
    protected QuestionPanel questionPanel;
    /**
     * Assigned only in newInstance and setDataProvider; the delegates and every render step
     * dereference it without a null check.
     */
    protected SolutionDataProvider dataProvider;
    @BindView(R.id.scroll_view)
    UniUbbScrollView scrollView;
    @BindView(R.id.solution_view)
    private SolutionView solutionView;
    /**
     * Created lazily by bindOptionPanel and reused for every option accessory; nulled in
     * onDestroyView so the next view gets a fresh panel.
     */
    private OptionGroupView2 optionPanel;
    /**
     * Created in renderQuestion only when the comment has voices; null otherwise, which the checks
     * in onPause, onReceive and the scroll-target choice rely on.
     */
    private VoiceCommentPanel voicePanel;
    /**
     * Created only for giant questions of an unknown type; stays null otherwise, and onSelected
     * and the scroll-target choice test for that.
     */
    private PhotoAnswerPanel imagePanel;
    /**
     * Built on the first setAnswers call from the question panel's blanks and kept until
     * onDestroyView, so later results mark the same blanks.
     */
    BlankFillingController blankState;
    /**
     * Solution rich-text views, adopted once per view lifetime and passed with mediaViews to the
     * LaTeX and SVG loaders.
     */
    private List<UniUbbView> ubbViews;
    /**
     * Callbacks for the question panel: availability follows the provider's submitted state, and
     * both onHide and onReset return the scroll view to the top.
     */
    private ItemBehavior panelDelegate = new ItemBehavior() {

        @Override
        public final boolean isAvailable() {
            return dataProvider.isSubmitted();
        }

        @Override
        public final void bind(NameDesc nameDesc) {
            Bundle args = NameDescDialog.newArguments(nameDesc);
            lifecycle.showDialog(NameDescDialog.class, args);
        }

        @Override
        public final void onHide() {
            scrollView.scrollTo(0, 0);
        }

        @Override
        public final int getPriority() {
            // Priority is this page's array index, while order is the provider's score for that
            // index.
            return arrayIndex;
        }

        @Override
        public final int getOrder() {
            return dataProvider.getScore(arrayIndex);
        }

        @Override
        public final void onReset() {
            scrollView.scrollTo(0, 0);
        }
    };
    /**
     * Bridges the solution view to the provider for this page; reset and show flip the submitted
     * flag and rebind the option panel to match.
     */
    private SolutionView2 solutionDelegate = new SolutionView2() {

        @Override
        public final QuestionWithSolution getSolution() {
            return HomeworkSolutionFragment.this.currentSolution();
        }

        @Override
        public final boolean isSubmitted() {
            return dataProvider.isMarked(arrayIndex);
        }

        @Override
        public final void reset() {
            // reset marks the page submitted and rebinds options with both the correct and the
            // user's choice shown; show clears the flag and rebinds with neither.
            dataProvider.setSubmitted(arrayIndex, true);
            bindOptions(
                    dataProvider.getQuestion(arrayIndex),
                    true, true);
        }

        @Override
        public final void show() {
            dataProvider.setSubmitted(arrayIndex, false);
            bindOptions(
                    dataProvider.getQuestion(arrayIndex),
                    false, false);
        }

        @Override
        public final boolean isEnabled() {
            return dataProvider.isCurrentAnswered();
        }

        @Override
        public final boolean isLoading() {
            return dataProvider.isSubmitting();
        }

        @Override
        public final boolean isEmpty() {
            return dataProvider.isReviewMode();
        }

        @Override
        public final void setAnswers(String[] answers, String[] results) {
            // The first call captures the blank list from the question panel's rich-text view;
            // later calls reuse it.
            if (blankState == null) {
                blankState = new BlankFillingController();
                blankState.blanks = questionPanel.getUbbView().getBlankList();
            }
            blankState.markResults(answers, results);
        }

        @Override
        public final boolean isVisible() {
            return dataProvider.isFinished();
        }

        @Override
        public final void setIdName(IdName idName) {
            Bundle args = new Bundle();
            // The IdName is serialised to JSON under id_name and passed to TagFragment as its
            // arguments.
            args.putString("id_name", idName.writeJson());
            lifecycle.showFragment(TagFragment.class, args);
        }

        @Override
        public final void refresh() {
            // Opens the note editor for the provider's answer state of this page.
            int state = dataProvider.getAnswerState(arrayIndex);
            IntentLaunchers.openEditNote(
                    getFbActivity(), state, null);
        }
    };
    private ResourceCallback voiceListener = new ResourceCallback() {
        @Override
        public final void onResult(LoadingTarget loadingTarget, boolean success) {
            // A target is shown only after a successful load; a null target or a failure leaves it
            // untouched.
            if (loadingTarget != null && success) {
                loadingTarget.show();
            }
        }
    };

    /**
     * The cast requires the provider's questions to be QuestionWithSolution. The order of steps
     * matters: the option, photo and voice panels are each inserted at container index 1, so the
     * one added last sits highest (voice above photo above options). Also, every rich-text view is
     * collected before the loaders run, so LaTeX and SVG cover all of them.
     */
    @Override
    protected final void renderQuestion(Question question, long l) {
        FbLinearLayout view = null;
        QuestionWithSolution questionWithSolution = (QuestionWithSolution) question;
        questionPanel.setDelegate(panelDelegate);
        if (mediaPanelDelegate != null) {
            AbstractKeyValueStore mediaPlayerController = mediaPanelDelegate;
            questionPanel.setMediaPanelDelegate(mediaPlayerController);
        }
        bindPanel(questionWithSolution);
        addMediaView(questionPanel.getUbbView());
        questionPanel.setScrollView(scrollView);
        // The provider's isFavorite flag decides whether the correct choice is marked; the user's
        // own choice is not shown on first render.
        bindOptions(questionWithSolution, dataProvider.isFavorite(arrayIndex), false);
        // The photo-answer panel is added only when the provider reports a giant question and the
        // question's type matches none of the known types.
        if (dataProvider.isGiantQuestion() && !QuestionTypes.isAnyKnownType(
                questionWithSolution.getType())) {
            imagePanel = new PhotoAnswerPanel((FbActivity) getActivity());
            container.addView(imagePanel, 1, matchWidthParams());
            ImageAnswer answer = null;
            // A missing user answer or a non-image answer throws here; the error is logged and the
            // panel is shown with a null answer plus the comment.
            try {
                answer = (ImageAnswer) currentSolution().getUserAnswer().getAnswer();
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable(this, "", e);
            }
            imagePanel.showAnswer(answer, dataProvider.getComment(arrayIndex));
        }
        Comment comment = dataProvider.getComment(arrayIndex);
        // A voice panel is built only for a valid comment with at least one voice.
        if (AnswerDisplayUtil.isValidComment(comment) && !CollectionUtils.isEmpty(
                comment.getVoices())) {
            if (mediaPanelDelegate != null) {
                mediaPanelDelegate.getEditor();
            }
            ResourceCallback callback = voiceListener;
            // The loader reports to voiceListener and starts with an empty metadata map.
            PublicResourceLoader loader = new PublicResourceLoader();
            loader.listener = callback;
            loader.resourceMetas = new HashMap<>();
            voicePanel = new VoiceCommentPanel((FbActivity) getActivity(),
                    loader);
            container.addView(voicePanel, 1, matchWidthParams());
            // The player is looked up on each request, so it is null whenever no media delegate is
            // set; onPlay also logs a listen click.
            voicePanel.setDelegate(new VoiceItemDelegate(
                    Objects.requireNonNull(voicePanel)) {
                @Override
                public final MediaPlayerController getPlayer() {
                    return mediaPanelDelegate == null ? null : mediaPanelDelegate.getEditor();
                }

                @Override
                public final void onPlay(LoadingTarget loadingTarget) {
                    super.onPlay(loadingTarget);
                    FrogLogger.getInstance().logClick("HomeworkSolution", "listen");
                }
            });
            voicePanel.addVoices(comment.getVoices());
        }
        solutionView.setDelegate(solutionDelegate);
        solutionView.bindSolution(questionWithSolution);
        // The solution's rich-text views are taken only while ubbViews is empty, so a repeated
        // render keeps the first list until onDestroyView clears it.
        if (!CollectionUtils.isEmpty(
                solutionView.getUbbViews()) && CollectionUtils.isEmpty(
                ubbViews)) {
            ubbViews = solutionView.getUbbViews();
        }
        if (optionPanel != null) {
            optionPanel.setScrollView(scrollView);
        }
        solutionView.setScrollView(scrollView);
        latexLoader = getLatexLoader();
        latexLoader.render(mediaViews);
        latexLoader.render(ubbViews);
        imageLoader = getImageLoader();
        imageLoader.preloadSvg(mediaViews);
        imageLoader.preloadSvg(ubbViews);
        // The provider is refreshed before the comment is read again, so the hasNew check below
        // sees the refreshed state.
        dataProvider.refresh();
        comment = dataProvider.getComment(arrayIndex);
        // For a new comment, the scroll target is the voice panel if present, else the photo
        // panel; otherwise the view scrolls to the top.
        if (AnswerDisplayUtil.isValidComment(comment) && (comment.isHasNew())) {
            if (voicePanel != null) {
                view = voicePanel;
            } else {
                if (imagePanel != null) {
                    view = imagePanel;
                }
            }
        }
        final FbLinearLayout bestPositionView = view;
        // Posted so the scroll runs after layout, when getTop returns the panel's real position; a
        // null target scrolls to 0.
        scrollView.post(new Runnable() {
            @Override
            public final void run() {
                scrollView.smoothScrollTo(0, bestPositionView == null ? 0 : bestPositionView.getTop());
            }
        });
        if (AnswerDisplayUtil.isValidComment(dataProvider.getComment(arrayIndex))) {
            FrogLogger.getInstance().logEvent("HomeworkSolution/Corrected", "enter");
        }
    }

    @Override
    protected final Question getQuestion() {
        return currentSolution();
    }

    /**
     * Index, single flag and exercise id go into the arguments bundle, while the provider is
     * stored directly on the instance.
     */
    public static HomeworkSolutionFragment newInstance(int index, boolean single, SolutionDataProvider dataProvider, long id) {
        HomeworkSolutionFragment homeworkSolutionFragment = new HomeworkSolutionFragment();
        Bundle args = new Bundle();
        args.putInt("array_index", index);
        args.putBoolean("single", single);
        args.putLong("exercise_id", id);
        homeworkSolutionFragment.setArguments(args);
        homeworkSolutionFragment.dataProvider = dataProvider;
        return homeworkSolutionFragment;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Any scroll clears the option state for all cached selectors and recycles the shared view
        // holder.
        scrollView.setScrollChangedListener(new ScrollChangedListener() {
            @Override
            public final void onScrollChanged() {
                UbbSelectorCache.setOptionForAll(false);
                UbbViewHolder.getInstance().recycleView();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (voicePanel != null) {
            // Stops voice-comment playback when the fragment pauses.
            voicePanel.stopAll();
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the panel and view lists so the next onCreateView/renderQuestion cycle rebuilds
        // them, then releases both loaders.
        super.onDestroyView();
        optionPanel = null;
        blankState = null;
        mediaViews = null;
        ubbViews = null;
        releaseLatexLoader();
        releaseImageLoader();
    }

    @Override
    protected final boolean isReadyToRender() {
        // Rendering is allowed only while the provider's current index is 0.
        return dataProvider.getCurrentIndex() == 0;
    }

    @Override
    protected final int getLastIndex() {
        return dataProvider.getQuestionCount();
    }

    @Override
    protected final int getCurrentCardIndex() {
        return dataProvider.getSelectedIndex();
    }

    @Override
    protected final void onArrayIndexSelected(int arrayIndex) {
        // Passes the newly selected page index on to the provider.
        dataProvider.setCurrentIndex(arrayIndex);
    }

    protected void bindPanel(QuestionWithSolution solution) {
        // The provider's error count is passed increased by one, so 2 errors arrive as 3.
        questionPanel.bindQuestion(exerciseId, solution, dataProvider.getExerciseId(),
                dataProvider.getUserAnswerId(arrayIndex), dataProvider.getCount(),
                dataProvider.getPanelMode(arrayIndex), dataProvider.isAnswered(arrayIndex),
                dataProvider.getErrorCount(arrayIndex) + 1);
    }

    /**
     * Only OptionAccessory and RichOptionAccessory yield options, and each one calls
     * bindOptionPanel on the same shared panel; an empty or null accessory array binds nothing.
     */
    protected final void bindOptions(QuestionWithSolution questionWithSolution, boolean isFavorite, boolean startLoading) {
        Accessory[] optionAccessoryArray = AccessoryUtils.getAccessoriesForQuestion(
                questionWithSolution);
        if (!ArrayUtils.isEmpty(optionAccessoryArray)) {
            int questionType = questionWithSolution.getType();
            for (Accessory accessory : optionAccessoryArray) {
                String[] options;
                if (accessory instanceof OptionAccessory) {
                    options = ((OptionAccessory) accessory).getOptions();
                    bindOptionPanel(options, questionType, isFavorite, startLoading);
                } else {
                    if (accessory instanceof RichOptionAccessory) {
                        options = ((RichOptionAccessory) accessory).getOptions();
                        bindOptionPanel(options, questionType, isFavorite, startLoading);
                    }
                }
            }
        }
    }

    private void bindOptionPanel(String[] options, int type, boolean showCorrect, boolean showUserAnswer) {
        // The panel is created once, placed at container index 1, and for type-four questions told
        // whether two options may share a line.
        if (optionPanel == null) {
            optionPanel = OptionGroupView2.create(getActivity(), type);
            if (QuestionTypes.isTypeFour(type)) {
                ((OptionGroupView) optionPanel).setCanShowTwoOptionInOneLine(dataProvider.isLoading());
            }
            container.addView(optionPanel, 1, matchWidthParams());
        }
        int[] choiceIndex = null;
        // Correct choice indexes are parsed only when showCorrect is set and the answer type
        // passes isStatus201; otherwise null is passed.
        if (showCorrect) {
            Answer correctAnswer = currentSolution().getCorrectAnswer();
            if (AnswerDisplayUtil.isStatus201(correctAnswer.getType())) {
                choiceIndex = AnswerDisplayUtil.parseChoiceIndexes(((ChoiceAnswer) correctAnswer).getChoice());
            }
        }
        int[] userChoiceIndex = null;
        // The user's choice is parsed only when requested, present and of the same choice type;
        // otherwise null is passed.
        if (showUserAnswer) {
            UserAnswer userAnswer = currentSolution().getUserAnswer();
            if (QuestionTypes.hasAnswer(userAnswer)) {
                if (AnswerDisplayUtil.isStatus201(userAnswer.getAnswer().getType())) {
                    userChoiceIndex = AnswerDisplayUtil.parseChoiceIndexes(((ChoiceAnswer) userAnswer.getAnswer()).getChoice());
                }
            }
        }
        optionPanel.populate(0L, 0, options, userChoiceIndex, true, choiceIndex, false, -1);
        // The panel's rich-text views join mediaViews so the loaders also render them.
        addMediaViews(optionPanel.getUbbViews());
    }

    @Override
    public final void onRenderStart() {
        if (mediaPanelDelegate != null) {
            // Hands the media delegate's player to the question panel and marks audio as not
            // playing before rendering.
            questionPanel.setMediaPlayerControl(mediaPanelDelegate.getEditor());
            questionPanel.setAudioPlaying(false);
        }
    }

    @Override
    public final void onRenderEnd() {
        questionPanel.stopAudio();
    }

    private static LinearLayout.LayoutParams matchWidthParams() {
        // MATCH_PARENT width and WRAP_CONTENT height.
        return new LinearLayout.LayoutParams(-1, -2);
    }

    public final void setDataProvider(SolutionDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_solution;
    }

    protected final QuestionWithSolution currentSolution() {
        // Reads the provider at this page's index on each call; only onReceive checks the result
        // for null.
        return dataProvider.getQuestion(arrayIndex);
    }

    @Override
    protected final void onNoQuestion() {
        dataProvider.setSelectedIndex(arrayIndex);
    }

    @Override
    public BroadcastRouter createThemeReceiver() {
        // Adds four broadcast actions, all routed to this fragment, on top of the base routes.
        return super.createThemeReceiver().addRoute("update.text.size", this).addRoute(
                "update.question.meta", this).addRoute("update.note", this).addRoute(
                "DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onReceive(Intent intent) {
        // Text-size changes re-apply the stored size through onSelected; metadata updates refresh
        // the answer hint for known types; note updates fetch the note by answer state; a
        // ReloadView dialog click makes the voice panel cache its failed item; any other action
        // goes to the base class.
        if (intent.getAction().equals("update.text.size")) {
            onSelected(SettingsManager.getInstance().getTextSize());
        } else if (intent.getAction().equals("update.question.meta")) {
            QuestionWithSolution solution = currentSolution();
            if (solution != null && QuestionTypes.isAnyKnownType(solution.getType())) {
                solutionView.showAnswerHint(solution);
            }
        } else if (intent.getAction().equals("update.note")) {
            int questionState = dataProvider.getAnswerState(arrayIndex);
            solutionView.setNote(QuestionCollectManager.getInstance().getNote(questionState));
        } else if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            if (new ComponentEvent(intent).matches((FbActivity) getActivity(),
                    ReloadView.class)) {
                if (voicePanel != null) {
                    voicePanel.cacheFailedItem();
                }
            }
        } else {
            super.onReceive(intent);
        }
    }

    @Override
    public final void onSelected(int index) {
        questionPanel.onSelected(index);
        solutionView.onSelected(index);
        if (optionPanel != null) {
            optionPanel.onSelected(index);
        }
        if (imagePanel != null) {
            imagePanel.onSelected(index);
        }
        if (latexLoader != null) {
            latexLoader.render(mediaViews);
            latexLoader.render(ubbViews);
        }
    }
}
