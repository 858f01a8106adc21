/*
 * Abstract base activity that pages through question solutions. A loader runs the subclass's
 * loadQuestions(), then builds an ExercisePagerAdapter from fragmentFactory. Each page fragment
 * reads its data through panelCallback, which forwards to this activity's overridable hooks.
 * Question keys, ids, infos and solutions all come from the shared prefetcher, which is saved to
 * and restored from the instance-state Bundle. A broadcast route also lets the user submit a
 * correction for the current question as a feedback request.
 */
package com.vallenix.android.s.question.activity.base;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.common.ubb.view.FUbbView;
import com.vallenix.android.gaozhong.data.question.QuestionInfo;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.ui.question.QuestionPanel;
import com.vallenix.android.s.homework.Comment;
import com.gaokao.shensoiagpwioqetwt.R;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import unnamed.BaseDialogFragment2;
import unnamed.BroadcastRouter;
import unnamed.ComponentEvent;
import unnamed.CorrectionSelectorCache;
import unnamed.CorrectionSuccessDialog;
import unnamed.CountProvider;
import unnamed.CourseCache;
import unnamed.CollectStateMessage;
import unnamed.CollectionUtils;
import unnamed.CreateFeedbackApi;
import unnamed.DialogArgs;
import unnamed.EmptyProgressDialog;
import unnamed.ExerciseDataCache;
import unnamed.ExercisePagerAdapter;
import unnamed.ExercisePagerFragment;
import unnamed.FeedbackCache;
import unnamed.FeedbackManager;
import unnamed.FeedbackUserApi;
import unnamed.GotQuestionMessage;
import unnamed.HighlightListener;
import unnamed.IntentLaunchers;
import unnamed.InputTagUtil;
import unnamed.LogUtils;
import unnamed.NoteUpdateMessage;
import unnamed.PageContext;
import unnamed.PageFragmentProvider;
import unnamed.PageListProvider;
import unnamed.PageRange;
import unnamed.QuestionPagerFragment;
import unnamed.QuestionPanelFactory;
import unnamed.QuestionTypes;
import unnamed.RequestLoaderCallbacks;
import unnamed.SolutionDataProvider;
import unnamed.SubmittingDialog;
import unnamed.ToastUtils;
import unnamed.UbbSelectorCache;
import unnamed.UbbViewHolder;
import unnamed.BaseSolutionPrefetcher;

/**
 * K is the per-question key type that loadQuestions returns and the prefetcher hands back through
 * getKeys and getQuestionAt.
 */
public abstract class BaseSolutionActivity<K> extends QuestionPagerActivity implements CountProvider {

    /**
     * Reached by pages through panelCallback.isAnswerReady, which passes its own arguments
     * straight through.
     */
    protected abstract boolean isAnswerReady(int index, int count, int type);

    protected abstract boolean isFavorited(int index);

    protected abstract int getDisplayType(int index);

    /**
     * Supplies the page list for fragmentFactory.getPages, so the adapter asks for it afresh each
     * time it calls getPages.
     */
    protected abstract List<PageRange> createPageInfos();

    /**
     * Reached only through panelCallback.createFragment, with the panel's own data provider and
     * exercise id.
     */
    protected abstract Fragment createFragment(int index, boolean canEdit, SolutionDataProvider panelCallback,
                                               long dataId);

    protected abstract UserAnswer getUserAnswer(int index);

    protected abstract void refreshQuestionView();

    protected abstract void onFragmentAttached(Fragment fragment);

    /**
     * Called from the loader's loadData; any exception it throws makes the activity finish.
     */
    protected abstract List<K> loadQuestions() throws RequestAbortedException;

    /**
     * In this class it is called only from restorePrefetcher, which creates a fresh prefetcher
     * whenever saved prefetcher state is found.
     */
    protected abstract BaseSolutionPrefetcher<K> createPrefetcher();

    /**
     * Handed to ExercisePagerAdapter in onLoadComplete; every pager fragment it builds is wired to
     * panelCallback and mediaControl before the subclass hook sees it.
     */
    protected PageListProvider fragmentFactory = new PageListProvider() {
        @Override
        public final List<PageRange> getPages() {
            return createPageInfos();
        }

        @Override
        public final Fragment createFragment(PageRange info, long dataId) {
            ExercisePagerFragment f = ExercisePagerFragment.newInstance(info, dataId, panelCallback, mediaControl);
            // The same hook also runs from onFragmentCreated, so an override can be reached by
            // both paths.
            onSolutionFragmentAttached(f);
            return f;
        }
    };
    /**
     * Stays null until a load finishes with a non-empty key list, and getPagerAdapterHelper
     * returns it as is.
     */
    protected ExercisePagerAdapter pagerAdapter;
    /**
     * Most accessors below return null when this is unset, but getQuestionCount dereferences it
     * directly and so needs it to be set.
     */
    public BaseSolutionPrefetcher<K> prefetcher;
    /**
     * Forwards each QuestionPanelFactory query from the page fragments to the matching overridable
     * method of this activity. Indexes pass through toQuestionIndex2 and toPageIndex, which are
     * identity mappings by default.
     */
    QuestionPanelFactory panelCallback = new QuestionPanelFactory() {

        @Override
        public QuestionWithSolution getQuestion(int arrayIndex) {
            return BaseSolutionActivity.this.getSolutionAt(arrayIndex);
        }

        @Override
        public UserAnswer getUserAnswer(int arrayIndex) {
            return BaseSolutionActivity.this.getUserAnswer(arrayIndex);
        }

        @Override
        public Integer getQuestionId(int arrayIndex) {
            return BaseSolutionActivity.this.getQuestionIdAt(arrayIndex);
        }

        @Override
        public QuestionPanel.Mode getPanelMode(int arrayIndex) {
            return BaseSolutionActivity.this.getPanelMode(arrayIndex);
        }

        @Override
        public boolean isChecked(int arrayIndex) {
            return BaseSolutionActivity.this.isChecked(arrayIndex);
        }

        @Override
        public boolean isCommentEnabled() {
            return BaseSolutionActivity.this.isCommentEnabled();
        }

        @Override
        public int getStartIndex() {
            // Pages start at the same position the pager opens on after loading.
            return getInitialPosition();
        }

        @Override
        public int getQuestionIndex(int arrayIndex) {
            return toQuestionIndex2(arrayIndex);
        }

        @Override
        public int getPageIndexOf(int questionIndex) {
            return toPageIndex(questionIndex);
        }

        @Override
        public void setSubmitted(int arrayIndex, boolean submitted) {
            // Submission state is stored in the checked map, keyed by question id rather than by
            // array index.
            setChecked(arrayIndex, submitted);
        }

        // Only a panel toggle is reported here, not navigation; by default it simply refreshes the
        // question view.
        @Override
        public void setCurrentIndex(int arrayIndex, boolean lastInRange) {
            onPanelToggled(arrayIndex, lastInRange);
        }

        @Override
        public int getPageLimit() {
            // Returns loadingState, which onPageScrollStateChanged keeps at the pager's last
            // scroll state, so it is SCROLL_STATE_IDLE (0) once a swipe settles.
            return loadingState;
        }

        @Override
        public boolean isTimerEnabled() {
            return BaseSolutionActivity.this.isTimerEnabled();
        }

        @Override
        public int getViewType(int arrayIndex) {
            return getDisplayType(arrayIndex);
        }

        @Override
        public boolean isAnswerReady(int arrayIndex, int status, int type) {
            return BaseSolutionActivity.this.isAnswerReady(arrayIndex, status, type);
        }

        @Override
        public boolean isFavorited(int arrayIndex) {
            return BaseSolutionActivity.this.isFavorited(arrayIndex);
        }

        @Override
        public boolean shouldShowAnswer() {
            return BaseSolutionActivity.this.shouldShowAnswer();
        }

        @Override
        public boolean canSubmitAnswer() {
            return BaseSolutionActivity.this.canSubmitAnswer();
        }

        @Override
        public boolean isCorrectionEnabled() {
            return BaseSolutionActivity.this.isCorrectionEnabled();
        }

        @Override
        public boolean isCorrected(int arrayIndex) {
            return BaseSolutionActivity.this.isCorrected(arrayIndex);
        }

        @Override
        public boolean isReportEnabled() {
            return BaseSolutionActivity.this.isReportEnabled();
        }

        @Override
        public boolean isShareEnabled() {
            return BaseSolutionActivity.this.isShareEnabled();
        }

        @Override
        public boolean isAnswerEditable() {
            return BaseSolutionActivity.this.isAnswerEditable();
        }

        @Override
        public Comment getComment(int arrayIndex) {
            return BaseSolutionActivity.this.getCommentAt(arrayIndex);
        }

        @Override
        public String getExtraTitle(int arrayIndex) {
            // The index is ignored, so every question shows the same extra title.
            return BaseSolutionActivity.this.getExtraTitle();
        }

        @Override
        public int getSortKey(int arrayIndex) {
            return BaseSolutionActivity.this.getSortKey(arrayIndex);
        }

        @Override
        public Fragment createFragment(int arrayIndex, boolean single, SolutionDataProvider dataProvider, long exerciseId) {
            return BaseSolutionActivity.this.createFragment(arrayIndex, single, dataProvider, exerciseId);
        }

        @Override
        public int getQuestionCount() {
            return BaseSolutionActivity.this.getQuestionCount();
        }

        @Override
        public int getCurrentIndex() {
            return BaseSolutionActivity.this.getCurrentIndex();
        }

        @Override
        public void setCurrentIndex(int arrayIndex) {
            // This one-argument variant defers the index change through sendDelayedMessage instead
            // of applying it at once.
            sendDelayedMessage(arrayIndex);
        }

        @Override
        public int getSelectedIndex() {
            return BaseSolutionActivity.this.getCurrentIndex();
        }

        @Override
        public void setSelectedIndex(int arrayIndex) {
            // Only calls getSolutionAt for the index; the returned solution is not kept and no
            // selection state changes here.
            getSolutionAt(arrayIndex);
        }

        @Override
        public boolean isAnswered(int arrayIndex) {
            // Answered state is derived from the stored user answer alone, through
            // QuestionTypes.isAnswered2.
            return QuestionTypes.isAnswered2(BaseSolutionActivity.this.getUserAnswer(arrayIndex));
        }

        @Override
        public boolean isSubmitted() {
            // Shares its value with shouldShowAnswer, so a subclass that shows answers is also
            // reported as submitted.
            return BaseSolutionActivity.this.shouldShowAnswer();
        }

        @Override
        public void refresh() {
            refreshQuestionView();
        }

        @Override
        public boolean isGiantQuestion() {
            // Shares its value with isReportEnabled.
            return BaseSolutionActivity.this.isReportEnabled();
        }
    };

    /**
     * email, token and host are filled from the FeedbackUserApi response inside the correction
     * task and then passed to CreateFeedbackApi.
     */
    String email;
    String token;
    String host;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // State is restored before the loader starts, so a restored prefetcher's keys can be
        // returned by getCachedData.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        // Loader id 1 drives the whole first load: fetch the keys, then build the pager in
        // onLoadComplete.
        getSupportLoaderManager().initLoader(1, null,
                new RequestLoaderCallbacks<List<K>>() {
                    @Override
                    protected List<K> loadData() {
                        // list stays null when loading fails; in that case the activity has
                        // already been asked to finish.
                        List<K> list = null;
                        try {
                            list = loadQuestions();
                            // The hook runs only after loadQuestions returns without throwing.
                            onBackgroundLoaded();
                        } catch (Exception e) {
                            LogUtils.logErrorWithThrowable(BaseSolutionActivity.this, "innerLoadData failed", e);
                            // Every exception type, not only RequestAbortedException, ends the
                            // screen, and finish() also clears the exercise cache.
                            BaseSolutionActivity.this.finish();
                        }
                        return list;
                    }

                    // Intentionally empty: the pager is built in onLoadComplete from getKeys(),
                    // not from the loaded list.
                    @Override
                    protected void onDataLoaded(List<K> data) {

                    }

                    @Override
                    protected List<K> getCachedData() {
                        // Returns the prefetcher's keys, or null when there is no prefetcher yet.
                        return getKeys();
                    }

                    @Override
                    protected PageContext getPageContext() {
                        return delegate;
                    }

                    @Override
                    protected Class<? extends BaseDialogFragment2> getDialogClass() {
                        // The progress dialog shown during loading; cancelling it is handled in
                        // onDialogCanceled, which stops requests and finishes.
                        return EmptyProgressDialog.class;
                    }

                    @Override
                    protected void onLoadComplete() {
                        // With no keys the pager stays without an adapter, but onPagerReady below
                        // still runs.
                        if (!CollectionUtils.isEmpty(getKeys())) {
                            pagerAdapter = new ExercisePagerAdapter(getSupportFragmentManager(),
                                    getDataId(), fragmentFactory);
                            pager.setAdapter(pagerAdapter);
                            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                }

                                @Override
                                public void onPageSelected(int position) {
                                    selectPage(position);
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {
                                    // Recorded so that panelCallback.getPageLimit can report
                                    // whether the pager is still moving.
                                    loadingState = state;
                                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                                        // 滑动页面后，刷新当前页面内容。
                                        sendRefreshMessage();
                                    }
                                }
                            });
                            pager.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // A drag (ACTION_MOVE) turns InputTagUtil's cache state on and
                                    // lifting the finger (ACTION_UP) turns it off; returning false
                                    // leaves the event for the pager to handle.
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_UP:
                                            InputTagUtil.applyCacheState(false);
                                            break;
                                        case MotionEvent.ACTION_MOVE:
                                            InputTagUtil.applyCacheState(true);
                                            break;
                                    }
                                    return false;
                                }
                            });
                            // An out-of-range saved index falls back to the first page; for
                            // example, savedArrayIndex 5 with only 3 ids opens at position 0.
                            int position = getInitialPosition();
                            if (!CollectionUtils.isValidIndex(getItemIds(), position)) {
                                position = 0;
                            }
                            selectQuestion(position);
                            if (position == 0) {
                                // the first page gets no page-selected callback here, so select it explicitly
                                pager.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        selectPage(0);
                                    }
                                });
                            }
                        }
                        // Runs after every load completion, whether or not a pager adapter was
                        // created.
                        onPagerReady();
                    }
                });
    }

    /**
     * Subclass hook that runs once the initial load has completed.
     */
    protected void onPagerReady() {}

    protected void onQuestionSelected(int questionIndex) {}

    @Override
    protected void onResume() {
        super.onResume();
        // Set on resume and cleared on pause, so both selector caches treat this context as active
        // only while it is in the foreground.
        UbbSelectorCache.setFlagForContext(this, true);
        CorrectionSelectorCache.setContextFlag(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UbbSelectorCache.setFlagForContext(this, false);
        CorrectionSelectorCache.setContextFlag(this, false);
        // Stops any playing media when the activity leaves the foreground.
        pauseMediaPlayer();
    }

    @Override
    public void finish() {
        // Clears cached data for getDataId() (0 unless overridden). Load failure, getQuestionType
        // without a prefetcher and cancelling the loading dialog all reach this too.
        ExerciseDataCache.getInstance().clearExerciseData(getDataId());
        super.finish();
    }

    protected void onBackgroundLoaded() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save prefetcher data
        if (prefetcher != null) {
            prefetcher.saveState(outState);
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // The presence of this key marks that prefetcher state was saved; without it the
        // prefetcher is not created here.
        if (savedInstanceState.containsKey("BaseSolutionPrefetcher.questionInfos")) {
            restorePrefetcher(savedInstanceState);
        }
    }

    protected void restorePrefetcher(Bundle savedInstanceState) {
        // Always builds a new prefetcher, replacing any existing one, before loading the saved
        // state into it.
        prefetcher = createPrefetcher();
        prefetcher.restoreState(savedInstanceState);
    }

    @Override
    public void onFragmentCreated(Fragment fragment, Bundle savedInstanceState) {
        super.onFragmentCreated(fragment, savedInstanceState);
        LogUtils.logTag(this);
        if (fragment instanceof ExercisePagerFragment) {
            ExercisePagerFragment solutionPager = (ExercisePagerFragment) fragment;
            solutionPager.setDataProvider(panelCallback);
            // mediaControl may be null; the delegate is only set when one exists.
            if (mediaControl != null) {
                solutionPager.setMediaPanelDelegate(mediaControl);
            }
            onSolutionFragmentAttached(solutionPager);
        } else {
            // Fragments other than pager fragments go to the subclass hook instead.
            onFragmentAttached(fragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK for request 12 is treated as a note edit: listeners get a NoteUpdateMessage,
        // and the "state" extra chooses between the cleared and saved toast. This path reads data,
        // so data must be non-null here.
        if (resultCode == RESULT_OK && requestCode == 12) {
            delegate.sendMessage(new NoteUpdateMessage());
            ToastUtils.showToast(data.getBooleanExtra("state", false) ? getString(R.string.tip_note_clear_success)
                    : getString(R.string.tip_note_save_success));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called for every solution page fragment that is created or restored.
     */
    protected void onSolutionFragmentAttached(ExercisePagerFragment solutionPager) {
    }

    @Override
    protected final PageFragmentProvider getPagerAdapterHelper() {
        return pagerAdapter;
    }

    protected final List<K> getKeys() {
        // Returns null, not an empty list, when there is no prefetcher.
        return prefetcher == null ? null : prefetcher.getKeys();
    }

    protected final List<Integer> getItemIds() {
        return prefetcher == null ? null : prefetcher.getQuestionIds();
    }

    @Override
    protected long getDataId() {
        // Default data id 0; it keys the adapter, the cache cleared in finish and the correction
        // header. Subclasses override it.
        return 0;
    }

    /**
     * Does nothing when the pager is unavailable. Otherwise it maps the array index to a pager
     * position, moves there, and then tells the page which index it shows.
     */
    public final void selectQuestion(final int arrayIndex) {
        if (isPagerUnavailable()) {
            return;
        }

        int pagerPosition = toPagerPosition(arrayIndex);
        String message = "selectQuestion: " + pagerPosition + " arrayIndex: " + arrayIndex;
        LogUtils.logTag(this);
        pager.setCurrentItem(pagerPosition);

        // pass the array index to the current page fragment once the pager has settled
        pager.post(new Runnable() {
            @Override
            public void run() {
                if (pagerAdapter != null) {
                    Fragment f = pagerAdapter.createFragment(pager);
                    if (f instanceof QuestionPagerFragment) {
                        ((QuestionPagerFragment) f).setPageIndex(arrayIndex);
                    }
                }
            }
        });
    }

    /**
     * Identity mapping by default; a subclass that changes it should change toPageIndex to match,
     * because panelCallback uses both.
     */
    protected int toQuestionIndex2(int index) {
        return index;
    }

    protected int toPageIndex(int questionIndex) {
        return questionIndex;
    }

    public final K getQuestionAt(int arrayIndex) {
        return prefetcher == null ? null : prefetcher.getKey(arrayIndex);
    }

    /**
     * Unboxes getItemIdAt's Integer, so calling it before the prefetcher exists throws
     * NullPointerException.
     */
    @Override
    @Deprecated
    protected final int getQuestionIdAt(int arrayIndex) {
        return getItemIdAt(arrayIndex);
    }

    protected final Integer getItemIdAt(int arrayIndex) {
        return prefetcher == null ? null : prefetcher.getQuestionIdAt(arrayIndex);
    }

    /**
     * Without a prefetcher the activity is told to finish and the lookup runs on a null array.
     * Whenever no info is found for the index, -1 is returned.
     */
    public final int getQuestionType(int arrayIndex) {
        QuestionInfo[] infos;
        if (prefetcher == null) {
            finish();
            infos = null;
        } else {
            infos = prefetcher.getQuestionInfos();
        }
        QuestionInfo info = CollectionUtils.getAt(infos, arrayIndex);
        return info == null ? -1 : info.getType();
    }

    protected int getQuestionCount() {
        // Requires a non-null prefetcher, unlike the accessors around it.
        return prefetcher.getCount();
    }

    @Override
    public final QuestionWithSolution getSolutionAt(int arrayIndex) {
        return prefetcher == null ? null : prefetcher.getSolution(arrayIndex);
    }

    /**
     * Pages show solution mode unless a subclass overrides this.
     */
    protected QuestionPanel.Mode getPanelMode(int questionIndex) {
        return QuestionPanel.Mode.SOLUTION;
    }

    protected String getExtraTitle() {
        return null;
    }

    protected boolean shouldShowAnswer() {
        return true;
    }

    /**
     * Value that every question id starts with when ensureCheckedStates first builds the map, and
     * the answer isChecked gives when no ids exist.
     */
    protected boolean isDefaultChecked() {
        return true;
    }

    protected boolean isCommentEnabled() {
        return true;
    }

    protected boolean isTimerEnabled() {
        return true;
    }

    protected boolean isAnswerEditable() {
        return true;
    }

    protected boolean canSubmitAnswer() {
        return true;
    }

    protected boolean isCorrectionEnabled() {
        return false;
    }

    protected boolean isCorrected(int index) {
        return false;
    }

    protected boolean isReportEnabled() {
        return false;
    }

    protected boolean isShareEnabled() {
        return true;
    }

    protected Comment getCommentAt(int index) {
        return null;
    }

    /**
     * Default key that the highlight listener passes to openEditNote when a subclass has no
     * per-question value.
     */
    protected int getSortKey(int arrayIndex) {
        return Integer.MAX_VALUE;
    }

    /**
     * Negative values also map to 0; for example, -1 gives 0 and 4 gives 4.
     */
    protected int getInitialPosition() {
        // 当savedArrayIndex有效，保存的索引。
        return savedArrayIndex > 0 ? savedArrayIndex : 0;
    }

    /**
     * Runs on each page change. It pauses media, refreshes the page and the question view, resets
     * the text-selection caches, installs a note-taking highlight listener bound to this page, and
     * then prefetches its solution.
     */
    protected void selectPage(int position) {
        pauseMediaPlayer();
        refreshCurrentPage();
        // Final so the listener below captures the index of the page that was selected, not of a
        // later one.
        final int arrayIndex = toQuestionIndex(position);
        refreshQuestionView();

        UbbSelectorCache.invalidateAll();
        CorrectionSelectorCache.resetAll();

        // Clears the shared view holder and the selector caches so that no selection state from
        // the previous page remains.
        UbbViewHolder.getInstance().setUbbView((FUbbView) null);
        UbbSelectorCache.getSelectorPair(this).highlightListener = new HighlightListener() {
            @Override
            public void onHighlight(String selectedText, HighlightAreas highlightAreas) {
                int sortKey = panelCallback.getSortKey(arrayIndex);
                // Selecting text opens the note editor keyed by this question's sort key; its
                // result returns through onActivityResult.
                IntentLaunchers.openEditNote(BaseSolutionActivity.this, sortKey, selectedText);
            }

            @Override
            public void onHighlight(HighlightAreas highlightAreas) {
            }
        };

        // Deferred with pager.post; any Throwable, including one from a null prefetcher, is logged
        // and not rethrown.
        pager.post(new Runnable() {
            @Override
            public void run() {
                try {
                    prefetcher.getSolution(arrayIndex);
                } catch (Throwable e) {
                    LogUtils.logErrorWithThrowable(BaseSolutionActivity.this, "", e);
                }
            }
        });
    }

    /**
     * Both arguments are ignored by default; the view is simply refreshed.
     */
    protected void onPanelToggled(int arrayIndex, boolean expanded) {
        refreshQuestionView();
    }

    /**
     * Final and empty, so subclasses cannot react to collect-state messages.
     */
    @Override
    protected final void onDoCollect(CollectStateMessage message) {}

    /**
     * Final and empty, so subclasses cannot react to got-question messages.
     */
    @Override
    protected final void onGotQuestion(GotQuestionMessage component) {}

    // A collect state that changed elsewhere is shown again on the bar.
    @Override
    protected void onCollectUpdated() {
        refreshQuestionView();
    }

    @Override
    protected int getWindowBackgroundRes() {
        return R.color.bg_solution;
    }

    @Override
    public BroadcastRouter getBroadcastTargets() {
        // Adds the correction action to the parent's routes, so handleBroadcast below receives it.
        return super.getBroadcastTargets().addRoute("submit.question.correction", this);
    }

    @Override
    public void handleBroadcast(Intent intent) {
        String action = intent.getAction();
        if (action.equals("submit.question.correction")) {
            final String content = intent.getStringExtra("content");
            // The correction applies to the question currently shown; if it has no solution, the
            // broadcast is dropped without feedback to the user.
            QuestionWithSolution solution = getSolutionAt(getCurrentIndex());
            if (solution != null) {
                final int courseId = solution.getCourseId();
                final int questionId = solution.getId();
                String message = "submitQuestionCorrection content: " + content;
                LogUtils.logTag("feedback");
                // Shows a submitting dialog, then on a background thread fetches the feedback
                // account and posts the correction, and finally dismisses the dialog. A success
                // dialog appears only when both calls succeed; failures are only logged.
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        delegate.showDialog(SubmittingDialog.class, null);
                    }

                    @Override
                    protected Boolean doInBackground(Void... p) {
                        try {
                            LogUtils.logTag("feedback");
                            // The account call's result is cast to a string map without checking,
                            // so any other result type ends in the catch below.
                            Map<String, String> feedbackInfo =
                                    (Map<String, String>) new FeedbackUserApi().callSync(BaseSolutionActivity.this, true);
                            email = feedbackInfo.get("email");
                            token = feedbackInfo.get("token");
                            host = feedbackInfo.get("host");
                            String src = buildCorrectionRequest(content, courseId, questionId, getDataId());
                            LogUtils.logTag("feedback");
                            new CreateFeedbackApi(src, email, token, host).callSync(BaseSolutionActivity.this, true);
                            // The cached feedback list is cleared only after a successful post.
                            FeedbackCache.getInstance().clearFeedbackList();
                            return true;
                        } catch (Exception e) {
                            LogUtils.logErrorWithThrowable(BaseSolutionActivity.this, "", e);
                            return false;
                        }
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        super.onPostExecute(result);
                        delegate.dismissDialog(SubmittingDialog.class);
                        if (result) {
                            delegate.showDialog(CorrectionSuccessDialog.class, null);
                        }
                    }
                }.execute();
            }
        } else {
            super.handleBroadcast(intent);
        }
    }

    /**
     * Builds JSON shaped as {"request":{"subject":questionUrl,"comment":{"body":header+body}}}.
     * For example, with header "H" and body "typo" the comment body is "Htypo". A null body is
     * appended as the text "null", and if an exception interrupts the build, the partly filled
     * object is still serialized.
     */
    static String buildCorrectionRequest(String body, int courseId, int questionId, long exerciseId) {
        LogUtils.logTag("feedback");
        String content = FeedbackManager.getInstance().buildFeedbackHeader(courseId,
                CourseCache.getInstance().getCoursePrefix(courseId), questionId, exerciseId);

        JsonObject request = new JsonObject();
        JsonObject requestBody = new JsonObject();
        JsonObject comment = new JsonObject();
        try {
            comment.addProperty("body", content + body);
            requestBody.addProperty("subject",
                    FeedbackManager.getInstance().buildQuestionUrl(courseId, questionId));
            requestBody.add("comment", comment);
            request.add("request", requestBody);
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(BaseSolutionActivity.class, "", e);
        }
        return request.toString();
    }

    @Override
    protected final void onDialogCanceled(ComponentEvent event) {
        // Only cancelling the loading dialog cancels HTTP requests and finishes; other dialogs are
        // ignored here.
        if (event.matches(this, EmptyProgressDialog.class)) {
            cancelHttpRequests();
            finish();
        }
    }

    @Override
    protected final void onDialogButtonClicked(DialogArgs args) {
    }

    /**
     * Entries are keyed by question id: with ids [101, 205], setChecked(1, true) stores true under
     * 205. Without any ids the value is dropped.
     */
    protected void setChecked(int arrayIndex, boolean checked) {
        SparseBooleanArray map = ensureCheckedStates();
        if (map != null) {
            map.put(getItemIdAt(arrayIndex), checked);
        }
    }

    /**
     * Falls back to isDefaultChecked when no ids exist yet; an id missing from the map reads as
     * false.
     */
    private boolean isChecked(int arrayIndex) {
        SparseBooleanArray map = ensureCheckedStates();
        return map == null ? isDefaultChecked() : map.get(getItemIdAt(arrayIndex).intValue());
    }

    /**
     * Built once, lazily, from the ids present at that time, each set to isDefaultChecked().
     * Duplicate ids share one entry, and ids added later start unset until setChecked stores them.
     */
    private SparseBooleanArray ensureCheckedStates() {
        // init checked map
        if (checkedStates == null) {
            List<Integer> idList = getItemIds();
            if (idList == null) {
                return null;
            }
            boolean defaultChecked = isDefaultChecked();
            SparseBooleanArray states = new SparseBooleanArray();
            for (int index = 0, count = idList.size(); index < count; index++) {
                int id = idList.get(index);
                states.put(id, defaultChecked);
            }
            checkedStates = states;
        }
        return checkedStates;
    }

    SparseBooleanArray checkedStates;
    SparseArray<int[]> positionRanges;
}
