/*
 * Shows a cloze passage with inline blanks above a hidden child pager that holds one option page
 * per sub-question from arrayIndex to endIndex. loadQuestions runs once per view; if the passage
 * lists more question ids than there are pages, a loader fetches solutions first, then
 * updateClozeBlanks and setupPager run. Blank taps arrive as broadcasts in handleIntent and are
 * mapped to a page through clozeIndexMap or the answer sheet. scrollToPage sizes and shows the
 * pager, and scrollToBlank scrolls the passage so the blank sits above it. Answers saved through
 * answerListener write option text into the blank and advance the pager.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ubb.view.FUbbView;
import com.vallenix.android.gaozhong.data.question.Answer;
import com.vallenix.android.gaozhong.data.question.ChoiceAnswer;
import com.vallenix.android.gaozhong.data.question.Question;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.ui.question.MaterialPanel;
import com.vallenix.android.gaozhong.ui.question.MaterialWrapper;
import com.vallenix.android.gaozhong.ui.question.UniUbbScrollView;
import com.vallenix.android.s.homework.Comment;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class ClozeMaterialFragment extends QuestionPagerFragment
{
	/**
	 * Created lazily inside the loader from questionIds and the page status; it is null until that
	 * loader runs, so the repeated-blank branch of updateClozeBlanks waits for it.
	 */
	SingleExerciseSolutionPrefetcher solutionHolder;
	/**
	 * Question ids listed by the passage's material, one per blank position; set in loadQuestions.
	 */
	int[] questionIds;
	// map: 页的index -> 第几个空
	int[] clozeIndexMap;
	/**
	 * Must be set by newInstance before any lifecycle callback, since nearly every method reads it
	 * without a null check.
	 */
	QuestionDataProvider dataSource;

    public ClozeMaterialFragment()
    {
    }

    /**
     * Stores the page range and exercise id in the arguments bundle, so they are kept with the
     * fragment. The provider is only kept as a field, so a recreated fragment has no data source
     * until setDataSource is called again.
     */
    public static ClozeMaterialFragment newInstance(int arrayIndex,
			int endIndex, long exerciseId, QuestionDataProvider provider)
	{

		ClozeMaterialFragment fragment = new ClozeMaterialFragment();

		Bundle args = new Bundle();
		args.putInt("array_index", arrayIndex);
		args.putInt("end_index", endIndex);
		args.putLong("exercise_id", exerciseId);
		fragment.setArguments(args);

		fragment.setDataSource(provider);
		return fragment;
	}
    
	@ViewId(R.id.scroll_material)
	protected UniUbbScrollView materialScrollView;
    @ViewId(R.id.material_panel)
	MaterialPanel materialPanel;
    @ViewId(R.id.shadow_separator)
	private ImageView shadowSeparator;
    
    /**
     * Built once from the passage's blank views the first time they exist; cleared in
     * onDestroyView so a new view gets a fresh controller.
     */
    private BlankFillingController clozeAnswers;
    /**
     * Set once allAnswered has been computed; onSelected clears it so the next updateAllAnswered
     * recomputes.
     */
    private boolean stateComputed = false;
    /**
     * True while a retry of scrollToBlank is scheduled on old API levels; it stops a second scroll
     * from starting before the retry runs.
     */
    private boolean pendingScroll = false;
    /**
     * Keeps loadQuestions to one run per view; onDestroyView resets it.
     */
    private boolean loaded = false;
    boolean allAnswered;

	@Override
	protected void loadQuestions()
	{		
		// onQuestionLoaded calls this on every load, so the flag prevents registering the loader
		// and scroll listener more than once.
		if(loaded)
		{
			return;
		}
		Question question = dataSource.getQuestion(arrayIndex);
		if(question == null){
			return;
		}

		String message = "init(), arrayIndex: " + arrayIndex+" question: "+question;
		LogUtils.logTag(this);

		if(question.getMaterial() != null)
		{
			questionIds = question.getMaterial().getQuestionIds();
			// More material ids than pages means some blanks belong to questions outside this
			// range. Example: arrayIndex 5, endIndex 9 gives 5 pages; with 7 ids the loader runs
			// so those 2 blanks can show the correct answer.
			if(questionIds != null &&questionIds.length >endIndex-arrayIndex+1){
				getLoaderManager().initLoader(10, getArguments(), new RequestLoaderCallbacks<QuestionWithSolution>()
				{
					@Override
					public QuestionWithSolution loadData() throws
							RequestAbortedException
					{
						// Only the first item is loaded here; the loader exists to warm the
						// prefetcher before updateClozeBlanks reads the remaining items.
						if (solutionHolder == null)
						{
							int type = dataSource.getPageStatus(arrayIndex);
							solutionHolder = new SingleExerciseSolutionPrefetcher(getFbActivity(), questionIds, type);
						}
						return (QuestionWithSolution) solutionHolder.loadItem(0);
					}

					@Override
					public QuestionWithSolution getCachedData()
					{
						return null;
					}

					@Override
					public PageContext getPageContext()
					{
						return pageContext;
					}

					@Override
					public void onDataLoaded(QuestionWithSolution data)
					{
					}

					@Override
					public void onLoadComplete()
					{
						// Blanks are filled before the adapter exists, so the first-time page-0
						// opening in updateClozeBlanks is skipped here and done by setupPager
						// instead.
						updateClozeBlanks();
						setupPager();
					}

					@Override
					public Class<? extends LoadingDialogFragment> getDialogClass()
					{
						return null;
					}
				});
			}else{
				setupPager();
			}
			// Any scroll of the passage turns off the text selector options and recycles the
			// current rich-text view, so a selection popup does not stay behind at its old
			// position.
			materialScrollView.setScrollChangedListener(new ScrollChangedListener()
			{
				@Override
				public final void onScrollChanged()
				{
					UbbSelectorCache.setOptionForAll(false);
					UbbViewHolder.getInstance().recycleView();
				}
			});
			loaded = true;
		}
	}

	/**
	 * Builds the option pager and its listeners. The pager starts hidden with paging disabled and
	 * only appears when scrollToPage sets its height.
	 */
	final void setupPager()
	{
		adapter = new ExercisePagerAdapter2(getChildFragmentManager(),
				arrayIndex, endIndex, fragmentFactory, exerciseId);
		childPager.setAdapter(adapter);
		childPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
				{
					public final void onPageSelected(int position)
					{
						String message = "onPageSelected: "+position;
						LogUtils.logTag(ClozeMaterialFragment.this);

				        UbbSelectorCache.getSelectorPair(getActivity()).reset();      
				        UbbViewHolder.getInstance().setUbbView((FUbbView) null);
				        pageContext.broadcast(new ActionEvent("highlight.ubbview"));
				        // position is relative to this fragment's range; the adapter converts it
				        // to the absolute question index that the data source uses.
				        final int absolutePage = adapter.toAbsolutePage(position);
				        if (dataSource.getQuestion(absolutePage) != null)
				        	onQuestionSelected(absolutePage);
				        // Uses the relative position, because clozeIndexMap and the blank list are
				        // both indexed from the start of this range.
				        scrollToBlank(position);
					}

					public final void onPageScrolled(int i, float f, int j)
					{
					}

					public final void onPageScrollStateChanged(int state)
					{
						scrolling = state;
						// State 0 is idle; a load message is scheduled 100 ms later so page
						// content is loaded only after the swipe settles.
						if (state == 0)
						{
							handler.sendMessageDelayed(
									obtainLoadMessage(), 100);
						}
					}
				});
		childPager.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View view, MotionEvent motionevent)
			{
				switch(motionevent.getAction())
				{
				default:
					break;

				// ACTION_UP: the finger has lifted, so selector options are turned off and the
				// rich-text view is recycled.
				case 1: // '\001'
					UbbSelectorCache.setOptionForAll(false);
					UbbViewHolder.getInstance().recycleView();
					break;

				// ACTION_MOVE: options are turned on while dragging. Returning false below leaves
				// the touch for the pager to handle.
				case 2: // '\002'
					UbbSelectorCache.setOptionForAll(true);
					break;
				}

				return false;
			}

		});
		childPager.setVisibility(View.GONE);
		childPager.setPagingEnabled(false);
		// When the cloze guide flag is unset, page 0 is opened once and the flag is set, so later
		// calls here or in updateClozeBlanks skip it.
		if (!TipGuideManager.getInstance().hasNewClozeGuide())
		{
			childPager.post(new Runnable()
			{
				@Override
				public void run()
				{
					scrollToPage(0);
				}
			});
			TipGuideManager.getInstance().markNewClozeGuide();
		}
	}

	/**
	 * Installs a highlight listener that saves highlighted areas and broadcasts a refresh, then
	 * posts the index change so it runs after the page change completes. Any error from
	 * setCurrentIndex is only logged.
	 */
	private void onQuestionSelected(final int index)
	{
		String message = "onQuestionSelected() index: " + index;
		LogUtils.logTag(this);
		UbbSelectorCache.getSelectorPair(getActivity()).highlightListener = new HighlightListener()
		{
			@Override
			public void onHighlight(String text, HighlightAreas areas)
			{
				ExerciseDataCache.getInstance().saveHighlightAreas(areas);
				pageContext.broadcast(new ActionEvent("highlight.ubbview"));
			}

			@Override
			public void onHighlight(HighlightAreas areas)
			{
				ExerciseDataCache.getInstance().saveHighlightAreas(areas);
				pageContext.broadcast(new ActionEvent("highlight.ubbview"));
			}
		};
		childPager.post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					dataSource.setCurrentIndex(index);
				} catch (Throwable e)
				{
					LogUtils.logErrorWithThrowable(this, "", e);
				}
			}
		});
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		clozeAnswers = null;
		loaded = false;
	}
	
	@Override
	protected int getItemCount()
	{
		return 0;
	}
	
	@Override
	protected void onQuestionLoaded(Question question, long questionId)
	{
		super.onQuestionLoaded(question, questionId);
		loadQuestions();
	}
	
	@Override
	protected void showMaterial(long exerciseId, Question question)
	{
		// Without material there is nothing to render, so the panel is hidden and the blanks are
		// left untouched.
		if (question.getMaterial() == null){
			ViewUtils.hide((View) materialPanel);
			return;
		}
		else
			ViewUtils.show(materialPanel);
		materialHash = question.getMaterial().getContent().trim().hashCode();
		materialPanel.setScrollView(materialScrollView);
		materialPanel.setMaterial(exerciseId, question);
		addMediaView(materialPanel.getMaterialView());
		// The blank views exist only after setMaterial builds the material view, so blanks are
		// filled here rather than earlier.
		updateClozeBlanks();
	}
	
	// 取已选的选项
	private String getChoiceText(int index)
	{
		// Reads the user's answer for absolute question index; the stored choice is a numeric
		// string, parsed and turned into that option's text. Returns null when unanswered or the
		// choice is empty.
		UserAnswer answer = dataSource.getAnswerSheet().getUserAnswer(index);
		if (QuestionTypes.hasAnswer(answer))
		{
			ChoiceAnswer choiceAnswer = (ChoiceAnswer) answer.getAnswer();
			if (choiceAnswer != null && choiceAnswer.getChoice() != null && !choiceAnswer.getChoice().isEmpty())
			{
				int choiceIndex = Integer.parseInt(choiceAnswer.getChoice());
				return QuestionTypes.getOptionText(dataSource.getQuestion(index), choiceIndex);
			}
		}
		return null;
	}
	
	// 更新填空状态
	final void updateClozeBlanks()
	{
		LogUtils.logTag(this);
		updateAllAnswered();
		// Runs only when the material view has blank views; an empty or null list returns before
		// the controller is created.
		List<QuestionItem2> items = materialPanel.getMaterialView().getClozeList();
		
		if (items == null || items.size() == 0)
			return;
		if (clozeAnswers == null)
		{
			clozeAnswers = new BlankFillingController();
			clozeAnswers.blanks = items;
		}
		
		String answers[] = new String[items.size()];
		// One blank per page, so blank i maps to question arrayIndex+i. Example: arrayIndex 5,
		// endIndex 9 and 5 blanks means blank 2 shows the chosen text of question 7.
		if (items.size() == endIndex - arrayIndex+1)
		{
			//填空数等于小题数
			for (int i=0; i<items.size(); i++)
			{
				int questionIndex;
				// In read-only mode the displayed number comes from the answer sheet's index
				// table; otherwise blanks are numbered from 0 within the range.
				if(!dataSource.isEditable()){
					ChapterFilter cf =dataSource.getAnswerSheet();
					questionIndex = cf.indexes[i+arrayIndex];
					
				}else{
					questionIndex = i;
				}
				
				items.get(i).setQuestionIndex(questionIndex);
				answers[i] = getChoiceText(arrayIndex + i);
			}
		}
		else
		{
			// 重复的空
			if (solutionHolder == null)
				return;
			// Blanks whose question id is in range consume questions in order, starting at
			// arrayIndex; the others are disabled and show the correct option from the prefetched
			// solution. Example: 7 blanks with in-range ids at 0, 2, 3, 5 and 6 give clozeIndexMap
			// [0,2,3,5,6], and blanks 1 and 4 show correct answers.
			int choiceIndex = arrayIndex, count;
			List<Integer> blankIndexes = new ArrayList<Integer>();
			for (int i=0; i<items.size(); i++)
			{
				items.get(i).setQuestionIndex(i);
				if (dataSource.containsQuestion(arrayIndex, endIndex, questionIds[i]))
				{
					answers[i] = getChoiceText(choiceIndex);
					blankIndexes.add(i);
					choiceIndex++;
					continue;
				}
				try
				{
					items.get(i).setDisable(true);
					QuestionWithSolution question = (QuestionWithSolution) solutionHolder.loadItem(i);
					if (question == null)
						continue;
					
					ChoiceAnswer correctAnswer = ((ChoiceAnswer) question.getCorrectAnswer());
					if (correctAnswer != null && correctAnswer.getChoice() != null && !correctAnswer.getChoice().isEmpty()){
						count = Integer.parseInt(correctAnswer.getChoice());
						answers[i] = QuestionTypes.getOptionText(question, count);
					}
				} catch (Exception e)
				{
					LogUtils.logErrorWithThrowable(this, "", e);
				}
			}
			// From here clozeIndexMap is non-null, which switches handleIntent, scrollToBlank and
			// saveAnswer to map-based page/blank lookup.
			clozeIndexMap = CollectionUtils.toIntArray(blankIndexes);
		}
		clozeAnswers.setAnswers(answers); //这里做了更新
		// Only when the pager already exists; otherwise setupPager performs the same one-time
		// opening of page 0.
		if(adapter != null && !TipGuideManager.getInstance().hasNewClozeGuide()){
			childPager.post(new Runnable()
			{
				@Override
				public void run()
				{
					scrollToPage(0);
				}
			});
			
			TipGuideManager.getInstance().markNewClozeGuide();
		}
	}
	
	/**
	 * Each pager page is an option fragment for one question, wired to answerListener so
	 * selections come back to this fragment.
	 */
	private final FragmentFactory2 fragmentFactory = new FragmentFactory2()
	{	
		@Override
		public Fragment createFragment(int index, boolean isShowQuestionIndex, long exerciseId)
		{
			return ClozeOptionFragment.newInstance(index,
					exerciseId, answerListener);
		}
	};
	
	/**
	 * allAnswered becomes true only when every question in the range has short options; the first
	 * long one stops the loop. It drives the option row height and two-options-per-line layout,
	 * and is computed once until onSelected clears stateComputed.
	 */
	final void updateAllAnswered()
	{
		Question q = renderIfIdle2();
		if (q != null && !stateComputed)
		{
			allAnswered = true;
			for (int i=arrayIndex; i<=endIndex; i++)
			{
				if (!OptionGroupView.isOptionsShort(dataSource.getQuestion(i)))
				{
					allAnswered = false;
					break;
				}
			}
			stateComputed = true;
		}
	}

	/**
	 * Sets an explicit height and makes the pager visible; the material view is refreshed so its
	 * layout accounts for the space the pager now takes.
	 */
	private void setPagerHeight(int height)
	{
		// resize pager size not depend on weight
		ViewGroup.LayoutParams params = childPager.getLayoutParams();
		params.height = height;
		childPager.setLayoutParams(params);
		childPager.setVisibility(View.VISIBLE);
		materialPanel.getMaterialView().refresh();
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_question_cloze_pager;
	}
	
	public BroadcastRouter getBroadcastFilter()
	{
		return super.getBroadcastFilter()
				.addRoute("highlight.ubbview", this)
				.addRoute("cloze.blank.selected", this)
				.addRoute("cloze.blank.clear.select", this)
				.addRoute("blank.bound.available", this)
			.addRoute("update.text.size", this);
	}
	
	public void handleIntent(Intent intent)
	{
		if (intent.getAction().equals("highlight.ubbview"))
		{
			// Refreshes the passage only while a view exists and the current question has
			// material, so highlights are redrawn.
			if (getView() != null && renderIfIdle2() != null && renderIfIdle2().getMaterial() != null && materialPanel != null)
				materialPanel.getMaterialView().refresh();
		}
		else if (intent.getAction().equals("cloze.blank.selected"))
		{
			int blankIndex = (new ActionEvent(intent)).getExtras().getInt("index", 0);
			int pageIndex = -1;
			// With a map, the page is the position whose blank matches; a tapped blank not in the
			// map, such as a disabled out-of-range one, opens nothing.
			if (clozeIndexMap != null)
				// 总空数大于总小题数
			{
				for (int i=0; i < clozeIndexMap.length; i++)
				{
					if (clozeIndexMap[i] == blankIndex)
					{
						pageIndex = i;
						break;
					}
				}
				if (pageIndex != -1)
					scrollToPage(pageIndex);
				return;
			}
			// Without a map, the page is the question's answer-sheet index minus arrayIndex.
			// Example: index 7 with arrayIndex 5 gives page 2; a negative result is rejected by
			// scrollToPage.
			pageIndex = dataSource.getAnswerSheet().indexOfQuestion(blankIndex) - arrayIndex;
			scrollToPage(pageIndex);
		}
		else if (intent.getAction().equals("cloze.blank.clear.select"))
		{
			// Hides the option pager and clears the blank's selected style.
			childPager.setVisibility(View.GONE);
			if (selectedBlank!=null)
			{
				selectedBlank.hide();
				selectedBlank = null;
			}
		}
		else if (intent.getAction().equals("blank.bound.available"))
		{
			// Sent when a blank's layout bounds become known; the scroll is done only if that
			// blank's page is the one showing.
			int blankIndex = (new ActionEvent(intent)).getExtras().getInt("index", 0);
			int pageIndex = -1;
			if (clozeIndexMap != null)
				// 总空数大于总小题数
			{
				for (int i=0; i < clozeIndexMap.length; i++)
				{
					if (clozeIndexMap[i] == blankIndex)
					{
						pageIndex = i;
						break;
					}
				}
			}else{
				pageIndex = dataSource.getAnswerSheet().indexOfQuestion(blankIndex) - arrayIndex;
			}
			String message = "blank bound available, pageIndex: " + pageIndex;
			LogUtils.logTag(this);
		
			if(childPager != null && childPager.getVisibility() != View.GONE && pageIndex == childPager.getCurrentItem()){
				scrollToBlank(pageIndex);
			}else if(VersionUtils2.isApiBelow11() && childPager != null && childPager.getVisibility() != View.GONE && !pendingScroll){
				scrollToBlank(childPager.getCurrentItem());
			}
		}
		else
			super.handleIntent(intent);
	}

	@Override
	protected void scrollToPage(final int page)
	{
		// Out-of-range pages and calls before setupPager are ignored.
		if (page < 0 || adapter == null || page >= adapter.getCount())
			return;
		String message = "selectSubPage(): " + page;
		LogUtils.logTag(this);
		// Sizing the pager also makes it visible, so any valid page request reveals the options.
		setPagerHeight(OptionGroupView.getRowHeight(allAnswered));
		if (page != childPager.getCurrentItem())
		{
			// Marks the pager as scrolling right away; onPageSelected then calls scrollToBlank, so
			// it is not called here.
			scrolling = 1;
			childPager.post(new Runnable()
			{
				@Override
				public void run()
				{
					childPager.setCurrentItem(page, true);
				}
			});
		}
		else if (!pendingScroll)
			scrollToBlank(page);
	}
	
	protected final QuestionPagerHost getAnswerHelper()
	{
		return dataSource;
	}

	private QuestionItem2 selectedBlank;
	// 滚动至指定index的blank
	final void scrollToBlank(int pageIndex)
	{
		LogUtils.logTag(this);
		if (selectedBlank != null)
			selectedBlank.hide();
		List<QuestionItem2> items = materialPanel.getMaterialView().getClozeList();
		
		int blankIndex;
		// Without a map, blank and page indexes are equal.
		if (clozeIndexMap == null)
			// 单空，等于subPage
			blankIndex = pageIndex;
		else
			blankIndex = clozeIndexMap[pageIndex];
		if (items != null && blankIndex < items.size())
		{
			selectedBlank = items.get(blankIndex);
			Bounds bounds = selectedBlank.getBound();
			final int scrollY = materialScrollView.getScrollY();
			final int hh = containerPager.getHeight();
			final int rh = OptionGroupView.getRowHeight(allAnswered);
			if (bounds != null)
			{
				// 保证空在可见区域内
				int scrollStart = (int)(bounds.top + bounds.height + 20.0F);
				if (scrollStart > scrollY + hh - rh)
				{
					final int bottom = scrollStart;
					materialScrollView.post(new Runnable()
					{
						@Override
						public void run()
						{
							materialScrollView.smoothScrollBy(0, bottom-scrollY-hh+rh);
						}
					});			
				}
				// A blank above the visible top scrolls up by the difference; both checks can post
				// a scroll.
				scrollStart = (int)bounds.top;
				if (scrollStart < scrollY)
				{
					final int top =scrollStart;
					materialScrollView.post(new Runnable()
					{
						@Override
						public void run()
						{
							materialScrollView.smoothScrollBy(0,top-scrollY);
						}
					});			
				}
				pendingScroll =false;
			}else if(VersionUtils2.isApiBelow11()){
				int targetIndex =-1; 
				for(int i=0;i<items.size();i++){
					Bounds b = items.get(i).getBound();
					if(b != null){
						targetIndex = i;
						break;
					}
				}
				if(targetIndex != -1){
					//表示有bound
					final int i = pageIndex;
					if(targetIndex< blankIndex){
						//先滚一个屏幕长度
						LogUtils.logTag(this);
						materialScrollView.smoothScrollBy(0, hh);
					}else{
						LogUtils.logTag(this);
						materialScrollView.smoothScrollBy(0, -hh);
					}
					materialScrollView.postDelayed(new Runnable()
					{
						
						@Override
						public void run()
						{
							scrollToBlank(i);
						}
					}, 200);
					pendingScroll = true;
				}
				
			}
			// 特殊样式
			selectedBlank.reset();
		}
	}

	/**
	 * Clears every blank's cached bounds and hides those blanks, so positions are remeasured after
	 * the change. allAnswered is recomputed and the pager resized if showing, then LaTeX in the
	 * media views is rendered again.
	 */
	public void onSelected(int index)
	{
		if (materialPanel != null)
			materialPanel.onSelected(index);
		stateComputed = false;
		List<QuestionItem2> items = materialPanel.getMaterialView().getClozeList();
		if (items != null)
		{
			for (QuestionItem2 item : items)
			{
				if (item.getBound() != null)
				{
					item.setBound(null);
					item.setVisibility(View.INVISIBLE);
				}
			}
			updateAllAnswered();
			if (childPager.getVisibility() == View.VISIBLE)
				setPagerHeight(OptionGroupView.getRowHeight(allAnswered));
			latexLoader.render(mediaViews);
		}
	}
	
	public void applyTheme()
	{
		super.applyTheme();
		ThemePlugin.getInstance().applyBackground((View) shadowSeparator, R.drawable.cloze_option_panel_shadow);
	}
	
	public void setDataSource(QuestionDataProvider dataSource)
	{
		this.dataSource = dataSource;
	}
	
	/**
	 * Bridges option pages to the data source. Indexes passed in are absolute question indexes.
	 */
	ClozeOptionHost answerListener = new ClozeOptionHost()
	{
		public void saveAnswer(int index, Answer answer)
		{
			ChoiceAnswer choiceAnswer = (ChoiceAnswer) answer;
			List<QuestionItem2> items = materialPanel.getMaterialView().getClozeList();
			if (items == null)
				return;
			// Converts the absolute index to a page and then to a blank. Example: arrayIndex 5,
			// index 6 gives page 1; with map [0,2,3,5,6] that is blank 2.
			int pageIndex = index - arrayIndex;
			int blankIndex = pageIndex;
			if (clozeIndexMap != null)
				blankIndex = clozeIndexMap[pageIndex];
			if (blankIndex < items.size())
			{
				QuestionItem2 item = (QuestionItem2)materialPanel.getMaterialView().getClozeList().get(blankIndex);
				// An empty choice clears the blank's text.
				if (!StringUtils.isNotEmpty(choiceAnswer.getChoice()))
				{
					if (item != null)
					{
						item.setTextValue3("");
						if (index == childPager.getCurrentItem())
							item.reset();
					}
				}
				else
				{
					if (item != null)
					{
						int selectedIndex = Integer.parseInt(choiceAnswer.getChoice());
						QuestionWithSolution question = dataSource.getQuestion(index);
						item.hide();
						String text = QuestionTypes.getOptionText(question, selectedIndex);
						item.setTextValue3(text);
					}

					// After answering the showing page, the pager moves to the next page, or hides
					// when this was the last page or the next question already has an answer.
					if (pageIndex == childPager.getCurrentItem())
					{
						int nextPage = childPager.getCurrentItem()+1;
						if (nextPage >= adapter.getCount() 
								|| dataSource.getAnswerSheet().getUserAnswer(index + 1) != null)
							childPager.setVisibility(View.GONE);
						else
							scrollToPage(nextPage);
					}
				}
				dataSource.saveAnswer(index, answer, false);
			}
		}

		@Override
		public int getScrollOffset()
		{
			return 0;
		}

		@Override
		public void saveChoices(int index, Set<Integer> choiceSet)
		{
			dataSource.saveChoices(index, choiceSet);
		}

		@Override
		public void setChoice(int index, int choice)
		{
			dataSource.setChoice(index, choice);
		}

		@Override
		public void addChoice(int index, int choice)
		{
			dataSource.addChoice(index, choice);
		}

		@Override
		public void setAnswerState(int index)
		{
			dataSource.setAnswerState(index);
		}

		@Override
		public void setEnabled(boolean enabled)
		{
			dataSource.setEnabled(enabled);
		}

		@Override
		public int getScrollState()
		{
			// A non-zero load state from the data source takes priority over the pager's own
			// scroll state.
			return dataSource.getLoadState() != 0 ? dataSource.getLoadState() : scrolling;
		}

		@Override
		public MaterialWrapper getMaterialWrapper()
		{
			return null;
		}

		@Override
		public void requestUpdate(int pageIndex)
		{
			handler.sendMessageDelayed(obtainUpdateMessage(pageIndex), 100L);
		}

		// 小题总数
		@Override
		public int getQuestionCount()
		{
			return dataSource.getQuestionCount();
		}

		// 练习总数
		@Override
		public int getExerciseCount()
		{
			return dataSource.getCurrentIndex();
		}

		@Override
		public QuestionWithSolution getQuestion(int index)
		{
			return dataSource.getQuestion(index);
		}

		@Override
		public boolean isReviewMode()
		{
			return false;
		}

		@Override
		public void setCurrentQuestion(int index)
		{
			dataSource.setCurrentIndex(index);
		}

		@Override
		public Comment getComment(int index)
		{
			return null;
		}

		@Override
		public boolean isShowTwoOptionInOneLine()
		{
			// Recomputed on demand so option pages get the current layout choice; it stays cached
			// until onSelected clears it.
			updateAllAnswered();
			return allAnswered;
		}

		@Override
		public ActivityResult getActivityResult()
		{
			return null;
		}

		@Override
		public void clearActivityResult()
		{
					
		}

		@Override
		public void refresh()
		{
		}

		@Override
		public ChapterFilter getAnswerSheet()
		{
			return dataSource.getAnswerSheet();
		}

		@Override
		public boolean isFinished()
		{
			return dataSource.isSubmitted();
		}

		@Override
		public boolean isCompleted(int numberOfQuestions)
		{
			return dataSource.isMarked(numberOfQuestions);
		}
	};
	public ClozeOptionHost getAnswerListener(){
		return answerListener;
	}
}
