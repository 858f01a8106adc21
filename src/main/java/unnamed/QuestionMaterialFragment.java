/*
 * Renders one shared material, with its inline blanks and an optional audio player, for the
 * questions from arrayIndex to endIndex. renderQuestion fills the material panel, binds the audio
 * and calls refreshBlanks, which gives each blank a display index and prefilled text. When the
 * material lists more questions than the range holds, their solutions are prefetched through a
 * loader; those blanks are disabled and show correct answers, and blankIndexMap maps range
 * positions to blank positions. A layout listener notices when the soft keyboard closes, hides the
 * blanks and calls saveBlankFillingAnswers, which writes back only blanks whose text changed.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.gaozhong.data.question.AudioAccessory;
import com.vallenix.android.gaozhong.data.question.BlankFillingAnswer;
import com.vallenix.android.gaozhong.data.question.Question;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.ui.question.AudioView;
import com.vallenix.android.gaozhong.ui.question.MaterialPanel;
import com.vallenix.android.gaozhong.ui.question.UniUbbScrollView;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;

public final class QuestionMaterialFragment extends BaseQuestionFragment<Question>
{
    /**
     * Hash of the trimmed material content, recomputed on each renderQuestion that has a material.
     */
    protected int contentHash = 0;

    /**
     * Read from the arguments in onActivityCreated; it is -1 when the argument is missing.
     */
    protected int endIndex;

    @ViewId(id = R.id.container_pager)
    ViewGroup pagerContainer;
    @ViewId(id = R.id.material_panel)
    MaterialPanel materialPanel;
    @ViewId(id = R.id.scroll_material)
    protected UniUbbScrollView scrollView;
    /**
     * Guards initContent so the loader and scroll listener are set up once per view. onDestroyView
     * resets it, so a new view gets them again.
     */
    private boolean initialized = false;
    /**
     * Last known keyboard state. The layout listener acts only when the computed state differs
     * from it.
     */
    boolean keyboardShown = false;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    BlankFillingController blankHelper;
    SingleExerciseSolutionPrefetcher solutions;
    /**
     * The material's question ids. In refreshBlanks their positions match the blank positions in
     * the material.
     */
    int[] questionIds;
    private AudioView audioView;
    /**
     * For each question of the range in order, the position of its blank within the material. It
     * is null when there is exactly one blank per question, in which case i - arrayIndex is used.
     * For example, ids at blanks 1 and 3 belonging to the range give [1, 3].
     */
    private int[] blankIndexMap;
    QuestionDataProvider dataProvider;

    public static QuestionMaterialFragment newInstance(int arrayIndex, int endIndex, long exerciseId,
            QuestionDataProvider dataProvider, AbstractKeyValueStore mediaPanelDelegate)
    {
        QuestionMaterialFragment f = new QuestionMaterialFragment();
        Bundle args = new Bundle();
        args.putInt("array_index", arrayIndex);
        args.putInt("end_index", endIndex);
        args.putLong("exercise_id", exerciseId);
        f.setArguments(args);
        f.dataProvider = dataProvider;
        f.setMediaPanelDelegate(mediaPanelDelegate);
        return f;
    }

    @Override
    protected final Question getQuestion()
    {
        return getCurrentSolution();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        // endIndex must be set before refreshBlanks compares blank counts with the range size.
        // initContent runs here and again at the end of renderQuestion; a null question here
        // leaves setup to the later call.
        endIndex = getArguments().getInt("end_index", -1);
        super.onActivityCreated(savedInstanceState);
        initContent();
    }

    @Override
    public final void onDestroyView()
    {
        // Drops the keyboard listener and clears blankHelper, so the next refreshBlanks builds a
        // controller around the new view's blanks.
        if (pagerContainer != null && keyboardListener != null)
        {
            pagerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
        }
        keyboardListener = null;
        super.onDestroyView();
        blankHelper = null;
        mediaViews = null;
        releaseLatexLoader();
        initialized = false;
    }

    protected final ViewGroup getContainer()
    {
        return pagerContainer;
    }

    @Override
    protected final boolean isReadyToRender()
    {
        // Rendering waits until the provider reports load state 0.
        return dataProvider.getLoadState() == 0;
    }

    private void initContent()
    {
        if (initialized)
        {
            return;
        }

        Question question = dataProvider.getQuestion(arrayIndex);
        if (question == null)
        {
            return;
        }

        String message = "init(), arrayIndex: " + arrayIndex + " question: " + question;
        LogUtils.logTag(this);
        questionIds = question.getMaterial().getQuestionIds();
        // A loader starts only when the material has more ids than the range has questions. For
        // example, 5 ids with arrayIndex 3 and endIndex 5 (3 questions) start loader 9, whose
        // prefetcher refreshBlanks needs for the blanks outside the range.
        if (questionIds != null && questionIds.length > endIndex - arrayIndex + 1)
        {
            Bundle args = getArguments();
            getLoaderManager().initLoader(9, args, new RequestLoaderCallbacks()
            {
                @Override
                public PageContext getPageContext()
                {
                    return pageContext;
                }

                @Override
                public Object loadData() throws RequestAbortedException
                {
                    // The prefetcher is created lazily on first load, using the page status of
                    // arrayIndex. getCachedData returns null until then.
                    if (solutions == null)
                    {
                        int pageMode = dataProvider.getPageStatus(arrayIndex);
                        solutions = new SingleExerciseSolutionPrefetcher(
                                getFbActivity(), questionIds, pageMode);
                    }
                    return solutions.loadItem(0);
                }

                @Override
                public void onDataLoaded(Object data)
                {

                }

                @Override
                public Object getCachedData()
                {
                    return solutions == null ? null : solutions.getItem(0);
                }

                @Override
                public Class<? extends LoadingDialogFragment> getDialogClass()
                {
                    return EmptyProgressDialog.class;
                }

                @Override
                public void onLoadComplete()
                {
                    // refreshBlanks returns early while solutions is null, so it is called again
                    // here once the prefetch is done.
                    refreshBlanks();
                }

            });
        }

        // Scrolling the material switches the option flag off for every selector and recycles the
        // shared UBB view.
        scrollView.setScrollChangedListener(new ScrollChangedListener()
        {
            @Override
            public void onScrollChanged()
            {
                UbbSelectorCache.setOptionForAll(false);
                UbbViewHolder.getInstance().recycleView();
            }
        });

        // Set only after the question was found, so an early return on a null question lets a
        // later call try again.
        initialized = true;
    }

    @Override
    protected final void renderQuestion(Question question, long exerciseId)
    {
        // Without a material the panel is hidden and only the LaTeX render and initContent run.
        if (question.getMaterial() == null)
        {
            ProgressViewUtils.hide((View) materialPanel);
        }
        else
        {
            ProgressViewUtils.show(materialPanel);
            contentHash = question.getMaterial().getContent().trim().hashCode();
            scrollView.setReady();
            materialPanel.setScrollView(scrollView);
            materialPanel.setMaterial(exerciseId, question);

            // Only an AudioAccessory among the material's accessories adds an AudioView, whose
            // delegate reports media type 2. With a media delegate, the player is bound at once
            // and the delegate's mode is set to the array index.
            AudioAccessory audioAccessory = QuestionTypes.findAccessory(
                    question.getMaterial().getAccessories(), AudioAccessory.class);
            if (audioAccessory != null)
            {
                audioView = new AudioView(getActivity());
                audioView.setId(R.id.view_audio);
                audioView.setDelegate(new MediaPanelBase(mediaPanelDelegate)
                {
                    @Override
                    public int getMediaType()
                    {
                        return 2;
                    }
                });
                audioView.setAudioAccessory(audioAccessory);
                materialPanel.setOrientation(LinearLayout.VERTICAL);
                materialPanel.getContainerMaterial().addView(audioView);
                if (mediaPanelDelegate != null)
                {
                    bindMediaPlayControl(mediaPanelDelegate.getEditor());
                    mediaPanelDelegate.setMode(getArrayIndex());
                }
            }
            // Registering the material view lets latexLoader.render and onSelected include it.
            addMediaView(materialPanel.getMaterialView());
            refreshBlanks();
        }

        latexLoader = getLatexLoader();
        latexLoader.render(mediaViews);
        initContent();
    }

    @Override
    protected final int getLastIndex()
    {
        return dataProvider.getQuestionCount();
    }

    @Override
    protected final int getCurrentCardIndex()
    {
        return dataProvider.getCurrentIndex();
    }

    @Override
    protected final void onArrayIndexSelected(int index)
    {
        dataProvider.setCurrentIndex(index);
    }

    /**
     * Needs both an AudioView and a controller. The audio view is looked up through getView by
     * R.id.view_audio and made visible, so the fragment's view must exist when this runs.
     */
    private void bindMediaPlayControl(MediaPlayerController mplc)
    {
        if (audioView != null)
        {
            if (mplc != null)
            {
                audioView.setMediaPlayControl(mplc);
                View v = getView().findViewById(R.id.view_audio);
                mplc.isLoaded();
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onRenderStart()
    {
        // The player is bound again on each render start, because the delegate's editor may differ
        // from the one bound at render time; the audio then auto-starts.
        if (mediaPanelDelegate != null)
        {
            bindMediaPlayControl(mediaPanelDelegate.getEditor());
            if (audioView != null)
            {
                audioView.playWithAutoStart(true);
            }
        }
    }

    @Override
    public final void onRenderEnd()
    {
        if (audioView != null)
        {
            audioView.resume();
        }
    }

    private QuestionWithSolution getCurrentSolution()
    {
        return dataProvider.getQuestion(arrayIndex);
    }

    @Override
    protected final void onNoQuestion()
    {
        dataProvider.setCurrentIndex(arrayIndex);
    }

    /**
     * Turns an absolute array index into a position within the range; for example, page 7 with
     * arrayIndex 5 gives 2.
     */
    public final void selectPage(int page)
    {
        selectSubPage2(page - arrayIndex);
    }

    private void selectSubPage2(int subPage)
    {
        String message = "selectSubPage(): " + subPage;
        LogUtils.logTag(this);
        List<QuestionItem2> blanks = materialPanel.getMaterialView().getBlankList();
        if (subPage >= 0 && blanks != null && subPage < blanks.size())
        {
            // Positions outside the blank list are ignored. With blankIndexMap, the range position
            // is translated to the blank's place in the material before that blank is reset.
            int index = blankIndexMap == null ? subPage : blankIndexMap[subPage];
            blanks.get(index).reset();
        }
    }

    /**
     * Returns the first blank of a saved, answered blank-filling answer, or null. The cast
     * requires the page's stored answer to be a BlankFillingAnswer.
     */
    private String getBlankAnswer(int page)
    {
        UserAnswer userAnswer = dataProvider.getAnswerSheet().getUserAnswer(page);
        if (QuestionTypes.hasAnswer(userAnswer))
        {
            BlankFillingAnswer ba = (BlankFillingAnswer) userAnswer.getAnswer();
            if (ba != null && ba.isAnswered())
            {
                return ba.getBlanks()[0];
            }
        }
        return null;
    }

    final void refreshBlanks()
    {
        LogUtils.logTag(this);
        List<QuestionItem2> blanks = materialPanel.getMaterialView().getBlankList();
        if (blanks == null || blanks.size() == 0)
        {
            return;
        }

        // The controller is built once per view from the current blank list, while the answers
        // array is rebuilt on every call.
        if (blankHelper == null)
        {
            blankHelper = new BlankFillingController();
            blankHelper.blanks = blanks;
        }

        String[] answers = new String[blanks.size()];
        // One blank per question in range: blank i belongs to page arrayIndex + i. In read-only
        // mode the displayed index comes from the answer sheet's indexes array; in editable mode
        // it is simply i.
        if (blanks.size() == endIndex - arrayIndex + 1)
        {
            for (int i = 0; i < blanks.size(); i++)
            {
                int index;
                if (!dataProvider.isEditable())
                {
                    index = dataProvider.getAnswerSheet().indexes[arrayIndex + i];
                }
                else
                {
                    index = i;
                }
                QuestionItem2 item = blanks.get(i);
                item.setQuestionIndex(index);
                item.setShowIndex(true);
                answers[i] = getBlankAnswer(arrayIndex + i);
            }
        }
        else
        {
            // Otherwise the material contains blanks of questions outside the range, which need
            // the prefetched solutions. Without them the call returns, and onLoadComplete repeats
            // it.
            if (solutions == null) return;

            int curPage = arrayIndex;
            List<Integer> answeredList = new ArrayList<Integer>();
            for (int i = 0; i < blanks.size(); i++)
            {
                QuestionItem2 item = blanks.get(i);
                item.setQuestionIndex(i);
                item.setShowIndex(true);

                // Blanks of in-range questions take the user answers of successive pages, with
                // curPage advancing only on a match, and their positions go into answeredList. The
                // other blanks are disabled and show the first blank of the correct answer.
                if (dataProvider.containsQuestion(arrayIndex, endIndex, questionIds[i]))
                {
                    answers[i] = getBlankAnswer(curPage);
                    answeredList.add(i);
                    curPage++;
                }
                else
                {
                    try
                    {
                        item.setDisable(true);
                        QuestionWithSolution solution = (QuestionWithSolution) solutions.loadItem(i);
                        if (solution != null)
                        {
                            BlankFillingAnswer ba = (BlankFillingAnswer) solution.getCorrectAnswer();
                            if (ba != null && ba.getBlanks() != null)
                            {
                                answers[i] = ba.getBlanks()[0];
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // A failure loading one solution is logged, and that blank's text stays
                        // null while the loop goes on.
                        LogUtils.logErrorWithThrowable(this, "", e);
                    }
                }
            }
            blankIndexMap = CollectionUtils.toIntArray(answeredList);
        }

        blankHelper.setAnswers(answers);

        // On the first run ever, the first blank is selected to show the blank-filling guide, and
        // the guide is then marked as seen.
        if (!TipGuideManager.getInstance().hasBlankFillingGuide())
        {
            selectSubPage2(0);
            TipGuideManager.getInstance().markBlankFillingGuide();
        }
    }

    @Override
    protected final int getLayoutId()
    {
        return R.layout.fragment_question_material_only;
    }

    @Override
    public final BroadcastRouter createThemeReceiver()
    {
        return super.createThemeReceiver()
                .addRoute("highlight.ubbview", this)
                .addRoute("update.text.size", this);
    }

    @Override
    public final void onReceive(Intent intent)
    {
        if (intent.getAction().equals("highlight.ubbview"))
        {
            if (getView() != null && getCurrentSolution() != null
                    && getCurrentSolution().getMaterial() != null && materialPanel != null)
            {
                materialPanel.getMaterialView().refresh();
            }
        }
        else if (intent.getAction().equals("update.text.size"))
        {
            // Applies the text size from settings again through onSelected.
            onSelected(SettingsManager.getInstance().getTextSize());
        }
        else
        {
            super.onReceive(intent);
        }
    }

    public final void saveBlankFillingAnswers()
    {
        // used for blank filling.
        if (blankHelper != null)
        {
            // The keyboard is hidden first, if shown, before the blank texts are read.
            if (keyboardShown)
            {
                KeyboardUtils.hideKeyboard(getActivity(), materialPanel);
            }

            // Each page of the range is mapped to its blank, either directly as i - arrayIndex or
            // through blankIndexMap.
            for (int i = arrayIndex; i <= endIndex; i++)
            {
                int index;
                if (blankIndexMap == null)
                {
                    index = i - arrayIndex;
                }
                else
                {
                    index = blankIndexMap[i - arrayIndex];
                }

                if (blankHelper == null)
                {
                    continue;
                }
                // only blanks whose text differs from the last known value are saved
                BlankFillingController helper = blankHelper;
                // A missing blank, or an index outside helper.answers, leaves value null, and that
                // page is skipped.
                QuestionItem2 item = CollectionUtils.getOrDefault(helper.blanks, index, null);
                String value;
                if (item != null)
                {
                    value = StringUtils.normalize(item.getTextValue());
                    if (helper.answers != null && index >= 0 && index < helper.answers.length)
                    {
                        // The normalized text is saved only if it differs from helper.answers,
                        // which is updated so an unchanged text is not saved again on the next
                        // call. Each save passes autoAdvance false.
                        if (!value.equals(helper.answers[index]))
                        {
                            helper.answers[index] = value;
                        }
                        else
                        {
                            value = null;
                        }
                    }
                    else
                    {
                        LogUtils.log("SNH", "BlankFillingHelper.getBlank");
                        value = null;
                    }
                }
                else
                {
                    value = null;
                }
                if (value == null)
                {
                    continue;
                }
                BlankFillingAnswer answer = new BlankFillingAnswer();
                answer.setBlank(value);
                dataProvider.saveAnswer(i, answer, false);
            }
        }
    }

    @Override
    protected final void bindViews()
    {
        super.bindViews();
        pagerContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        // Uses the same height test as the pager fragment: root height minus
                        // container height and keyboardThreshold.
                        boolean shown = KeyboardUtils.isKeyboardShown(
                                pagerContainer.getRootView().getHeight()
                                        - (pagerContainer.getHeight() + NotificationConfig.keyboardThreshold));
                        if (keyboardShown != shown)
                        {
                            keyboardShown = shown;
                            if (blankHelper != null)
                            {
                                // On the change from shown to hidden, every blank is hidden and
                                // the blank answers are saved; opening the keyboard only updates
                                // keyboardShown.
                                if (!keyboardShown)
                                {
                                    List<QuestionItem2> blanks = materialPanel.getMaterialView().getBlankList();
                                    if (blanks != null && blanks.size() != 0)
                                    {
                                        for (QuestionItem2 item : blanks)
                                        {
                                            item.hide();
                                        }
                                        saveBlankFillingAnswers();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public final void onSelected(int size)
    {
        if (materialPanel != null)
        {
            materialPanel.onSelected(size);
        }

        // Below API 11, every blank that has a bound gets it cleared and is made invisible after
        // the size change. The loop returns early when there is no blank list.
        if (VersionUtils2.isApiBelow11())
        {
            List<QuestionItem2> blanks = materialPanel.getMaterialView().getBlankList();
            if (blanks == null)
            {
                return;
            }
            for (QuestionItem2 item : blanks)
            {
                if (item.getBound() != null)
                {
                    item.setBound(null);
                    item.setVisibility(View.INVISIBLE);
                }
            }
        }
        // LaTeX in the media views is rendered again at the new size.
        latexLoader.render(mediaViews);
    }

    public final void setDataProvider(QuestionDataProvider dataProvider)
    {
        this.dataProvider = dataProvider;
    }
}
