/*
 * Shows the questions from arrayIndex to endIndex that share one material. If the range is one
 * page whose page status is 0, it uses a single QuestionFragment; otherwise it uses a child
 * ViewPager fed by ExercisePagerAdapter2. When the page changes, the code saves the blank answers
 * of the page being left, resets the shared UBB and correction selector caches, and posts the new
 * absolute index to the QuestionDataProvider. Child question fragments report back through
 * answerListener, which hands most calls to dataProvider and may scroll to the next page once an
 * answer is saved. A global layout listener passes keyboard visibility to the current page, and
 * onDestroyView removes it.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.vallenix.android.common.ubb.view.FUbbView;
import com.vallenix.android.gaozhong.data.question.Answer;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.ui.question.MaterialWrapper;
import com.vallenix.android.s.homework.Comment;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.Set;

public final class MaterialPagerFragment
        extends QuestionPagerFragment
{
    /**
     * Created and committed only in the single-page branch of loadQuestions. The null check there
     * keeps a repeated load from adding a second copy. getCurrentPageFragment and the layout
     * listener fall back to it when no adapter is set.
     */
    Fragment singleFragment;
    /**
     * Pager position (not absolute index) that was selected last. onPageSelected reads it before
     * overwriting it, so it names the page being left, whose blanks are then saved.
     */
    int currentIndex;
    /**
     * Kept in a field so onDestroyView can unregister the same instance that addLayoutListener
     * registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * The range and exercise id go into the arguments bundle. The data provider and media delegate
     * are only stored in fields, so a re-created instance needs setDataProvider before it loads.
     */
    public static MaterialPagerFragment newInstance(
            int arrayIndex, int endIndex, long exerciseId,
            QuestionDataProvider dataProvider,
            AbstractKeyValueStore mediaPanelDelegate)
    {
        MaterialPagerFragment f = new MaterialPagerFragment();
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
    public void onDestroyView()
    {
        // Unregistering here stops the keyboard listener from firing for, or holding on to, a view
        // that is being torn down.
        if (containerPager != null && layoutListener != null)
        {
            containerPager.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        layoutListener = null;
        super.onDestroyView();
        // Cleared so that onReceive, onSizeChanged and onRenderStart, which all check
        // materialWrapper for null, skip the material after the view is gone.
        materialWrapper = null;
    }

    @Override
    protected final void addLayoutListener()
    {
        super.addLayoutListener();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    public void onGlobalLayout()
                    {
                        // Whatever height the root has beyond the pager and keyboardThreshold is
                        // treated as covered space. For example, root 1920, pager 1100 and
                        // threshold 100 give 720, which is passed to isKeyboardShown.
                        int offset = containerPager.getRootView().getHeight()
                                - (containerPager.getHeight() + NotificationConfig.keyboardThreshold);
                        boolean bool = KeyboardUtils.isKeyboardShown(offset);
                        Fragment fragment = singleFragment;
                        if (adapter != null && childPager != null)
                        {
                            // When the pager branch is set up, the fragment of the current pager
                            // item replaces singleFragment as the one that receives the focus
                            // state.
                            fragment = adapter.createFragment(childPager, childPager.getCurrentItem());
                        }
                        if (fragment == null || !(fragment instanceof QuestionFragment))
                        {
                            return;
                        }

                        ((QuestionFragment) fragment).setFocusState(bool);
                    }
                };
        containerPager.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Shared by the single-page path (singleQuestion true) and the adapter. Every page it creates
     * gets answerListener, so answers are routed back through this fragment.
     */
    private FragmentFactory2 pageFragmentFactory = new FragmentFactory2()
    {

        @Override
        public Fragment createFragment(int arrayIndex, boolean singleQuestion, long exerciseId)
        {
            return QuestionFragment.newInstance(arrayIndex, singleQuestion, exerciseId, answerListener);
        }
    };

    @Override
    protected final void loadQuestions()
    {
        String message = "init(), arrayIndex: " + arrayIndex + " endIndex: " + endIndex;
        LogUtils.logTag(this);

        // One page with page status 0 hides the pager and places a single QuestionFragment
        // straight into container_pager. Any other range goes through the adapter.
        if (this.arrayIndex == this.endIndex
                && dataProvider.getPageStatus(arrayIndex) == 0)
        {
            childPager.setVisibility(View.GONE);
            if (singleFragment == null)
            {
                singleFragment = pageFragmentFactory.createFragment(arrayIndex, true, exerciseId);
                if (this.mediaPanelDelegate != null)
                {
                    ((BaseQuestionFragment) singleFragment).setMediaPanelDelegate(mediaPanelDelegate);
                }
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.container_pager, singleFragment).commit();
            }
            // Runs on every load, even when singleFragment already existed, so the provider is
            // told again that arrayIndex is current.
            selectPageDelayed(arrayIndex);
        }
        else
        {
            adapter = new ExercisePagerAdapter2(getChildFragmentManager(),
                    arrayIndex, endIndex, pageFragmentFactory, exerciseId);
            childPager.setAdapter(adapter);
            childPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageScrollStateChanged(int state)
                {
                    // The scroll state is kept in scrolling; answerListener.getCurrentIndex
                    // returns it while the provider's load state is 0.
                    scrolling = state;
                    if (state == ViewPager.SCROLL_STATE_IDLE)
                    {
                        // Only after scrolling stops is a load message queued, 100 ms later, so
                        // pages are not loaded mid-swipe.
                        handler.sendMessageDelayed(obtainLoadMessage(), 100);
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2)
                {
                }

                @Override
                public void onPageSelected(int pos)
                {
                    // Selections from the previous page must not carry over, so the shared caches
                    // and the UBB holder are reset first. Then a highlight listener bound to this
                    // fragment is installed, and a highlight.ubbview event is posted, an action
                    // routed to this fragment in getReceiverRouter.
                    UbbSelectorCache.invalidateAll();
                    CorrectionSelectorCache.resetAll();
                    UbbViewHolder.getInstance().setUbbView((FUbbView) null);
                    UbbSelectorCache.getSelectorPair(getActivity()).highlightListener =
                            new MaterialPagerHighlightListener(MaterialPagerFragment.this);
                    ActionEvent event = new ActionEvent("highlight.ubbview");
                    pageContext.post(event);

                    // currentIndex still holds the old position at this point. For example, moving
                    // from position 2 to 3 saves the blanks of page 2 before currentIndex becomes
                    // 3.
                    if (pos != currentIndex)
                    {
                        int index = currentIndex;
                        Fragment fragment = adapter.createFragment(childPager, index);
                        if (fragment instanceof QuestionFragment)
                        {
                            ((QuestionFragment) fragment).saveBlankAnswers();
                        }
                    }
                    currentIndex = pos;
                    // toAbsolutePage converts the pager position back into an index in the
                    // provider's question array.
                    selectPageDelayed(adapter.toAbsolutePage(pos));
                }
            });

            // While a finger drags, the option flag is switched on for every selector; on release
            // it is switched off and the shared UBB view is recycled. Returning false leaves the
            // swipe to the pager itself.
            childPager.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                            UbbSelectorCache.setOptionForAll(false);
                            UbbViewHolder.getInstance().recycleView();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            UbbSelectorCache.setOptionForAll(true);
                            break;
                    }
                    return false;
                }
            });

            // For initialPosition 0, the posted block repeats the onPageSelected work for position
            // 0. This gives the first page the same cache reset, highlight listener and
            // current-index update as a page reached by swiping.
            scrollToPage(initialPosition);
            if (initialPosition == 0)
            {
                childPager.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        UbbSelectorCache.invalidateAll();
                        CorrectionSelectorCache.resetAll();
                        UbbViewHolder.getInstance().setUbbView((FUbbView) null);
                        UbbSelectorCache.getSelectorPair(getActivity()).highlightListener =
                                new MaterialPagerHighlightListener(MaterialPagerFragment.this);
                        ActionEvent event = new ActionEvent("highlight.ubbview");
                        pageContext.post(event);

                        if (0 != currentIndex)
                        {
                            int index = currentIndex;
                            Fragment fragment = adapter.createFragment(childPager, index);
                            if (fragment instanceof QuestionFragment)
                            {
                                ((QuestionFragment) fragment).saveBlankAnswers();
                            }
                        }
                        currentIndex = 0;
                        selectPageDelayed(adapter.toAbsolutePage(0));
                    }
                });
            }
        }
    }

    /**
     * Posting to the pager's queue defers the provider update until the current event or layout
     * pass is over. Any Throwable from setCurrentIndex is logged and swallowed inside the
     * runnable.
     */
    final void selectPageDelayed(final int index)
    {
        childPager.post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    dataProvider.setCurrentIndex(index);
                }
                catch (Throwable e)
                {
                    LogUtils.logErrorWithThrowable(this, "", e);
                }
            }
        });
    }

    @Override
    protected final boolean isPostRenderEnabled()
    {
        return false;
    }

    @Override
    protected final void onScrollStart()
    {
        // Both caches receive the material's content height; the correction cache is keyed by the
        // material id. materialWrapper must be set before this runs.
        UbbSelectorCache.getSelectorPair(getActivity()).containerHeight = materialWrapper.getContentHeight();
        CorrectionSelectorCache.getPair(getActivity(), materialWrapper.getMaterialId()).setMaterialWrapperHeight(
                materialWrapper.getContentHeight());
        hideProgress();
    }

    @Override
    public BroadcastRouter getReceiverRouter()
    {
        // Adds four actions to the parent's routes. onReceive handles highlight.ubbview and
        // last.blank.key.enter itself and passes the others on to super.
        return super.getReceiverRouter()
                .addRoute("highlight.ubbview", this)
                .addRoute("update.option.panel", this)
                .addRoute("update.text.size", this)
                .addRoute("last.blank.key.enter", this);
    }

    @Override
    public void onReceive(Intent intent)
    {
        if (intent.getAction().equals("highlight.ubbview"))
        {
            // A refresh needs a live view, a current question that has a material, and a wrapper;
            // if any is missing, the broadcast is ignored.
            if (getView() != null && getCurrentQuestion() != null && getCurrentQuestion().getMaterial() != null && materialWrapper != null)
            {
                materialWrapper.getUbbView().refresh();
            }
        }
        else if (intent.getAction().equals("last.blank.key.enter"))
        {
            // Acts only when the provider's current index lies inside this fragment's range, so
            // material pages for other ranges ignore the event.
            if (dataProvider.getCurrentIndex() >= arrayIndex &&
                    dataProvider.getCurrentIndex() <= endIndex)
            {
                // The current page's blank answers are saved before it is decided whether to
                // advance.
                pauseCurrentPage();
                // Defaults to endIndex when there is no pager, so a single page is always treated
                // as the last one.
                int currentPage = endIndex;
                if (adapter != null && childPager != null)
                {
                    currentPage = adapter.toAbsolutePage(childPager.getCurrentItem());
                }
                // On the last page, the stored answer is saved again with autoAdvance true, which
                // leaves moving on to the provider. Earlier pages scroll the pager instead.
                if (currentPage == endIndex)
                {
                    UserAnswer answer = dataProvider.getUserAnswer(currentPage);
                    if (QuestionTypes.hasAnswer(answer))
                    {
                        dataProvider.saveAnswer(currentPage, answer.getAnswer(), true);
                    }
                }
                else
                {
                    // Next position when pager items count from arrayIndex. For example,
                    // arrayIndex 10 and currentPage 12 give 12 - 10 + 1 = 3.
                    int pageToScroll = currentPage - MaterialPagerFragment.this.arrayIndex + 1;
                    if (pageToScroll != childPager.getCurrentItem())
                    {
                        scrollToPage(pageToScroll);
                    }
                }
            }
        }
        else
        {
            super.onReceive(intent);
        }
    }

    @Override
    public void onSizeChanged(int size)
    {
        if (materialWrapper != null)
        {
            // Passes the new size to the material wrapper, then renders LaTeX again in all
            // registered media views.
            materialWrapper.onSelected(size);
        }
        latexLoader.render(mediaViews);
    }

    @Override
    protected final int getItemCount()
    {
        // Returns the measured height of the current page's container. The result is 0 when there
        // is no pager, the page is not a QuestionFragment, or its container is null.
        int height = 0;
        if (adapter != null && childPager != null)
        {
            Fragment fragment = adapter.createFragment(childPager, childPager.getCurrentItem());
            if (fragment instanceof QuestionFragment)
            {
                height = ((QuestionFragment) fragment).container == null ?
                        0 :
                        ((QuestionFragment) fragment).container.getMeasuredHeight();
            }
        }
        return height;
    }

    @Override
    public final void onRenderStart()
    {
        // A single page hands the callback to its QuestionFragment. Otherwise the material's audio
        // is bound to the delegate's player and resumed, which only happens when a media delegate
        // exists.
        if (singleFragment != null && singleFragment instanceof QuestionFragment)
        {
            ((QuestionFragment) singleFragment).onRenderStart();
        }
        else if (materialWrapper != null)
        {
            if (mediaPanelDelegate != null)
            {
                materialWrapper.setMediaPlayerControl(mediaPanelDelegate.getEditor());
                materialWrapper.resumeAudio();
            }
        }
    }

    @Override
    public final void onRenderEnd()
    {
        // Mirrors onRenderStart: the single page handles the callback itself; otherwise the
        // material audio is paused.
        if (singleFragment != null && singleFragment instanceof QuestionFragment)
        {
            ((QuestionFragment) singleFragment).onRenderEnd();
        }
        else if (materialWrapper != null)
        {
            materialWrapper.pauseAudio();
        }
    }

    /**
     * Callback given to every child QuestionFragment. Apart from saveAnswer, which decides on
     * paging, and a few members that return local state, it hands calls straight to dataProvider.
     */
    ExerciseHost answerListener = new ExerciseHost()
    {
        @Override
        public void saveAnswer(int index, Answer answer)
        {
            boolean should = false;
            // should stays false for any question that matches one of these type checks or is not
            // recognized by isAnyKnownType. Only the remaining known types advance after an
            // answer.
            if (QuestionTypes.isTypeTwo(dataProvider.getQuestion(index).getType()) ||
                    QuestionTypes.isTypeThree(dataProvider.getQuestion(index).getType()) ||
                    QuestionTypes.isTypeSixtyOneOrSixtyFour(dataProvider.getQuestion(index).getType()) ||
                    !QuestionTypes.isAnyKnownType(dataProvider.getQuestion(index).getType()) ||
                    QuestionTypes.isTypeSixtyFive(dataProvider.getQuestion(index).getType()))
            {
                should = false;
            }
            else
            {
                should = true;
            }

            // Before the last question, advancing is done here by scrolling the pager, and the
            // provider is told not to advance. For the last question, should is passed to the
            // provider as autoAdvance. For example, arrayIndex 5 and index 6 scroll to position 2
            // if it is not already shown.
            if (index != endIndex)
            {
                int newPage = index - MaterialPagerFragment.this.arrayIndex + 1;
                if (newPage != childPager.getCurrentItem())
                {
                    if (should)
                    {
                        scrollToPage(newPage);
                    }
                }
                dataProvider.saveAnswer(index, answer, false);
            }
            else
            {
                dataProvider.saveAnswer(index, answer, should);
            }
        }

        @Override
        public void saveChoices(int index, Set<Integer> answer)
        {
            dataProvider.saveChoices(index, answer);
        }

        @Override
        public void setChoice(int index, int answer)
        {
            dataProvider.setChoice(index, answer);
        }

        @Override
        public void addChoice(int index, int choice)
        {
            dataProvider.addChoice(index, choice);
        }

        @Override
        public void setAnswerState(int answerState)
        {
            dataProvider.setAnswerState(answerState);
        }

        @Override
        public void setEnabled(boolean enabled)
        {
            dataProvider.setEnabled(enabled);
        }

        @Override
        public int getCurrentIndex()
        {
            // While the load state is 0, this returns the pager scroll state recorded in
            // onPageScrollStateChanged; otherwise it returns the load state itself.
            return dataProvider.getLoadState() == 0 ?
                    scrolling :
                    dataProvider.getLoadState();
        }

        @Override
        public void setSelectedIndex(int maxHeight)
        {
            // The height is delivered through the handler 400 ms later rather than applied at
            // once.
            handler.sendMessageDelayed(obtainUpdateMessage(maxHeight), 400);
        }

        @Override
        public int getQuestionCount()
        {
            return dataProvider.getQuestionCount();
        }

        @Override
        public int getSelectedIndex()
        {
            return dataProvider.getCurrentIndex();
        }

        @Override
        public QuestionWithSolution getQuestion(int index)
        {
            return dataProvider.getQuestion(index);
        }

        @Override
        public void setCurrentIndex(int index)
        {
            dataProvider.setCurrentIndex(index);
        }

        @Override
        public ChapterFilter getAnswerSheet()
        {
            return dataProvider.getAnswerSheet();
        }

        @Override
        public boolean isSubmitted()
        {
            return dataProvider.isSubmitted();
        }

        @Override
        public boolean isAnswered(int index)
        {
            return dataProvider.isMarked(index);
        }

        @Override
        public Comment getComment(int index)
        {
            return null;
        }

        @Override
        public void refresh()
        {
            MaterialPagerFragment.this.refreshMaterial();
        }

        @Override
        public MaterialWrapper getMaterialWrapper()
        {
            return materialWrapper;
        }

        @Override
        public int getScrollOffset()
        {
            // Answers with the pager container's current height.
            return containerPager.getHeight();
        }

        @Override
        public boolean isGiantQuestion()
        {
            return dataProvider.isEditable();
        }

        @Override
        public ActivityResult getActivityResult()
        {
            return dataProvider.getActivityResult();
        }

        @Override
        public void clearActivityResult()
        {
            dataProvider.clearActivityResult();
        }
    };

    /**
     * Not stored in the arguments. newInstance or setDataProvider must set it before loadQuestions
     * or any answerListener call, because those use it without a null check.
     */
    QuestionDataProvider dataProvider;

    public void setDataProvider(QuestionDataProvider dataProvider)
    {
        this.dataProvider = dataProvider;
    }

    @Override
    protected QuestionPagerHost getAnswerHelper()
    {
        return dataProvider;
    }

    /**
     * Prefers the fragment of the current pager item and falls back to singleFragment. Returns
     * null if the result is not a QuestionFragment.
     */
    private QuestionFragment getCurrentPageFragment()
    {
        Fragment fragment = singleFragment;
        if (adapter != null && childPager != null)
        {
            fragment = adapter.createFragment(childPager, childPager.getCurrentItem());
        }
        if (fragment == null || !(fragment instanceof QuestionFragment))
        {
            return null;
        }

        QuestionFragment questionFragment = (QuestionFragment) fragment;
        return questionFragment;
    }

    public void pauseCurrentPage()
    {
        QuestionFragment fragment = getCurrentPageFragment();
        if (fragment != null)
        {
            fragment.saveBlankAnswers();
        }
    }

    public void playCurrentPage()
    {
        QuestionFragment fragment = getCurrentPageFragment();
        if (fragment != null)
        {
            fragment.renderIfIdle2();
        }
    }

    /**
     * Copies imageUri only into the single-page fragment; in pager mode the call has no effect.
     */
    public void syncOptionState(QuestionFragment options)
    {
        if (singleFragment != null && singleFragment instanceof QuestionFragment)
        {
            ((QuestionFragment) singleFragment).imageUri = options.imageUri;
        }
    }

    public ExerciseHost getAnswerListener()
    {
        return answerListener;
    }
}
