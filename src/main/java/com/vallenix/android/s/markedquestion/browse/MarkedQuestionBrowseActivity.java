/*
 * Shows a pager over the user's marked items (plain questions, material groups of sub-questions,
 * and notes), lets the user delete the current one, and keeps the list in step with changes made
 * elsewhere. loadQuestions fetches the items, filters them by the intent's filter type and
 * optional keypoint, and flattens them into question ids for the data source. createPageInfos maps
 * each item to a range of pager pages. onResume applies dirty note and collect ids, and deletions
 * go through deleteItems and then removeItems, which rebuild the pager. The dirty flag survives
 * recreation and decides what onBackPressed saves.
 */
package com.vallenix.android.s.markedquestion.browse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.CheckedTextView;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.common.ui.bar.BackBar;
import com.vallenix.android.gaozhong.data.question.QuestionInfo;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.gaozhong.exception.NotLoginException;
import com.vallenix.android.s.data.frog.SubjectWithTypeFrogData;
import com.vallenix.android.s.markedquestion.MarkedQuestionLogic;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;
import com.vallenix.android.s.markedquestion.data.MaterialItem;
import com.vallenix.android.s.markedquestion.data.NoteItem;
import com.vallenix.android.s.markedquestion.data.QuestionFlag;
import com.vallenix.android.s.markedquestion.data.QuestionItem;
import com.vallenix.android.s.question.activity.base.BaseSolutionActivity;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import unnamed.BaseSolutionPrefetcher;
import unnamed.BroadcastRouter;
import unnamed.CheckableBaseWrapper;
import unnamed.ArrayUtils;
import unnamed.CollectionUtils;
import unnamed.DbTables;
import unnamed.DeleteItemApi;
import unnamed.DeleteNoteApi;
import unnamed.ExercisePagerFragment;
import unnamed.ForwardingQuestionPanel;
import unnamed.FrogLogger;
import unnamed.GetMarkedQuestionsApi;
import unnamed.LogUtils;
import unnamed.MarkedQuestionDataSource;
import unnamed.MarkedQuestionItemProvider;
import unnamed.MarkedQuestionMoreDialog;
import unnamed.MarkedQuestionNoteFragment;
import unnamed.MarkedQuestionSolutionFragment;
import unnamed.PageRange;
import unnamed.ProgressViewUtils;
import unnamed.QKeypointCache;
import unnamed.QuestionCache;
import unnamed.QuestionCollectManager;
import unnamed.SolutionDataProvider;
import unnamed.ToastUtils;
import unnamed.UserLogic;
import unnamed.ViewInject;

public class MarkedQuestionBrowseActivity extends BaseSolutionActivity<MarkedQuestionBaseItem> {

    private static final String TAG = MarkedQuestionBrowseActivity.class.getSimpleName();

    /**
     * Bundle key under which dirty is written in onSaveInstanceState and read back in
     * restoreState.
     */
    private static final String DIRTY_STATE_KEY = TAG + ".dirty";

    @ViewInject(id = R.id.title_bar)
    private BackBar titleBar;

    /**
     * Read from the intent; onCreate accepts only both zero, or a positive course with a nonzero
     * keypoint.
     */
    private int courseId;
    private int keypointId;

    private MarkedQuestionBaseItem.FilterType filterType;

    /**
     * Count of pages that come before the intent's index item in the filtered list;
     * getInitialPosition falls back to it.
     */
    private int countBeforeIndex;

    /**
     * Set by a delete from the menu or by dirty ids found on resume, and never reset here;
     * onBackPressed reads it to choose which item to save.
     */
    private boolean dirty = false;

    /**
     * Pager fragments recorded as they attach; removeItems drops those whose pages shift after a
     * removal.
     */
    private List<ExercisePagerFragment> fragments;

    @Override
    protected BaseSolutionPrefetcher createPrefetcher() {
        // Built without items; loadQuestions builds a data source with items only when the
        // prefetcher field is still null.
        return new MarkedQuestionDataSource(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        filterType = MarkedQuestionBaseItem.FilterType.fromValue(getIntent()
                .getIntExtra("type", MarkedQuestionBaseItem.FilterType.ALL.getValue()));
        courseId = getIntent().getIntExtra("course_id", 0);
        keypointId = getIntent().getIntExtra("keypoint_id", 0);
        // Course 0 with keypoint 0 browses everything and course 5 with keypoint 12 browses one
        // keypoint. Course 0 with keypoint 12, or course 5 with keypoint 0, finishes without
        // calling super.onCreate.
        if ((courseId == 0 && keypointId == 0) || (courseId > 0 && keypointId != 0)) {
            super.onCreate(savedInstanceState);
            titleBar.setDelegate(barDelegate);
        } else {
            finish();
        }
    }

    @Override
    protected void onPagerReady() {
    }

    @Override
    public String getActivityName() {
        return "NotebookView";
    }

    // ************************** 数据相关 **************************

    @Override
    protected List<MarkedQuestionBaseItem> loadQuestions() throws RequestAbortedException {
        // position indexes the fetched list for the log event, but the filtered list in the
        // counting loop below.
        int position = getIntent().getIntExtra("index", 0);
        int questionId;
        List<MarkedQuestionBaseItem> items = (List<MarkedQuestionBaseItem>) new GetMarkedQuestionsApi(getQuizId()).syncCall(this);
        FrogLogger.getInstance().logEvent(new SubjectWithTypeFrogData(
                getQuizId(),
                getItemTypeName(items.get(position)),
                "/event",
                "NotebookView",
                "enter"));

        // Filled only when a keypoint was given; otherwise null is passed to the filter instead of
        // an empty set.
        Set<Integer> qKeypointQuestionIds = new HashSet<Integer>();
        if (keypointId != 0) {
            int[] questionIds = QKeypointCache.findKeypoint(courseId, keypointId).getQuestionIds();
            for (int id : questionIds) {
                qKeypointQuestionIds.add(id);
            }
        }

        // Called for its effect on items; its return value is not used.
        MarkedQuestionLogic.filterItems(items, filterType, null,
                (keypointId == 0) ? null : qKeypointQuestionIds);

        // Each question and note adds one id and each material adds one id per flag, so ids line
        // up with pager pages. For items [question, material with 3 flags, note] and position 2,
        // the ids are q, m1, m2, m3, n and countBeforeIndex becomes 1 + 3 = 4, the note's page.
        List<Integer> questionIds = new LinkedList<Integer>();
        for (int i = 0; i < items.size(); i++) {
            MarkedQuestionBaseItem item = items.get(i);
            if (item.getType() == MarkedQuestionBaseItem.ItemType.QUESTION) {
                questionIds.add(item.getId());
                if (i < position) {
                    countBeforeIndex++;
                }
            } else if (item.getType() == MarkedQuestionBaseItem.ItemType.MATERIAL) {
                MaterialItem materialItem = (MaterialItem) item;
                // A material with no flags adds no ids, matching createPageInfos, which gives it
                // no page.
                if (!ArrayUtils.isEmpty(materialItem.getQuestionFlags())) {
                    for (QuestionFlag flag : materialItem.getQuestionFlags()) {
                        questionId = flag.getQuestionId();
                        questionIds.add(questionId);
                    }
                    if (i < position) {
                        countBeforeIndex += materialItem.getQuestionFlags().length;
                    }
                }
            } else if (item.getType() == MarkedQuestionBaseItem.ItemType.NOTE) {
                NoteItem noteItem = (NoteItem) item;
                questionId = noteItem.getNoteQuestionId();
                questionIds.add(questionId);
                if (i < position) {
                    countBeforeIndex++;
                }
            }
        }
        QuestionInfo[] answers = MarkedQuestionLogic.assignMaterialIndexes(items, questionIds,
                QuestionCache.getQuestionInfos(questionIds));

        // An existing prefetcher is kept as it is, so the items and answers built here reach only
        // a newly made data source.
        if (prefetcher == null) {
            prefetcher = new MarkedQuestionDataSource(this, items, answers);
        }

        // An index outside the id list, including any index when the list is empty, falls back to
        // page 0.
        int selectPosition = getInitialPosition();
        if (!CollectionUtils.isValidIndex(questionIds, selectPosition)) {
            // 位置无效时从第一题开始
            selectPosition = 0;
        }
        prefetcher.loadItem(selectPosition);
        return items;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Question ids whose note or collect state changed outside this screen.
        int[] noteQuestionIds = MarkedQuestionLogic.getDirtyNoteQuestionIds(getQuizId());
        int[] collectQuestionIds = MarkedQuestionLogic.getDirtyCollectQuestionIds(getQuizId());
        // The compound OR keeps the flag true once set, whatever a later resume finds.
        dirty |= !ArrayUtils.isEmpty(noteQuestionIds)
                || !ArrayUtils.isEmpty(collectQuestionIds);
        // 更新数据
        if (prefetcher != null) {
            // Page indexes to drop: a note page goes when its question no longer has a note.
            List<Integer> toDeleteIds = new LinkedList<Integer>();
            if (!ArrayUtils.isEmpty(noteQuestionIds)) {
                for (int qid : noteQuestionIds) {
                    int[] indexes = prefetcher.getIndexes(qid);
                    if (!ArrayUtils.isEmpty(indexes)) {
                        for (int index : indexes) {
                            MarkedQuestionBaseItem item = getItem(index);
                            if (item.getType() == MarkedQuestionBaseItem.ItemType.NOTE && !MarkedQuestionLogic.hasNote(qid)) {
                                toDeleteIds.add(index);
                            }
                        }
                    }
                }
            }
            // A collect change on a wrong item keeps the page and only updates its flag. On an
            // item that is not wrong it removes the page.
            List<Integer> toChangeIds = new LinkedList<Integer>();
            if (!ArrayUtils.isEmpty(collectQuestionIds)) {
                for (int qid : collectQuestionIds) {
                    int[] indexes = prefetcher.getIndexes(qid);
                    if (!ArrayUtils.isEmpty(indexes)) {
                        for (int index : indexes) {
                            MarkedQuestionBaseItem item = getItem(index);
                            if (item.getType() == MarkedQuestionBaseItem.ItemType.QUESTION) {
                                QuestionItem questionItem = (QuestionItem) item;
                                boolean isCollected = MarkedQuestionLogic.isQuestionCollected(phaseId, getQuizId(), qid);
                                if (isCollected != questionItem.isCollected()) {
                                    if (questionItem.isWrong()) {
                                        questionItem.setCollected(isCollected);
                                        toChangeIds.add(index);
                                    } else {
                                        toDeleteIds.add(index);
                                    }
                                }
                            } else if (item.getType() == MarkedQuestionBaseItem.ItemType.MATERIAL) {
                                MaterialItem materialItem = (MaterialItem) item;
                                if (!ArrayUtils.isEmpty(materialItem.getQuestionFlags())) {
                                    for (QuestionFlag flag : materialItem.getQuestionFlags()) {
                                        if (flag.getQuestionId() == qid) {
                                            boolean isCollected = MarkedQuestionLogic.isMaterialSubQuestionCollected(phaseId, getQuizId(), materialItem.getId(), qid);
                                            if (isCollected != flag.isCollected()) {
                                                if (flag.isWrong()) {
                                                    flag.setCollected(isCollected);
                                                    toChangeIds.add(index);
                                                } else {
                                                    toDeleteIds.add(index);
                                                }
                                            }
                                            // Only the first flag with this question id is checked
                                            // in each material.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (!CollectionUtils.isEmpty(toChangeIds)) {
                // Asks the open pages to refresh the items whose collected flag changed.
                MarkedQuestionBrowseActivity.this.delegate.broadcast("update.marked.item", null);
            }
            if (!CollectionUtils.isEmpty(toDeleteIds)) {
                // The true flag makes deleteItems remove pages locally, with no server call and no
                // toast.
                deleteItems(CollectionUtils.toIntArray(toDeleteIds), true);
            }
        }
        // Runs even when there is no prefetcher yet, so those dirty ids are discarded.
        MarkedQuestionLogic.clearDirtyQuestionIds(getQuizId());
    }

    @Override
    public void onBackPressed() {
        // Saves something only when the pager has pages and the current item resolves.
        if (prefetcher != null && pagerAdapter != null && pagerAdapter.getCount() > 0) {
            int currentIndex = getCurrentIndex();
            MarkedQuestionBaseItem item = getItem(currentIndex);
            if (item != null) {
                // A dirty session saves the current item as dirty. Otherwise a position is saved
                // only when the user moved away from the initial page.
                if (dirty) {
                    MarkedQuestionLogic.saveDirtyItem(getQuizId(), item);
                } else {
                    if (currentIndex != getInitialPosition()) {
                        MarkedQuestionLogic.savePositionItem(getQuizId(), item);
                    }
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(DIRTY_STATE_KEY, dirty);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        dirty = savedInstanceState.getBoolean(DIRTY_STATE_KEY, false);
    }

    @Override
    protected void onFragmentAttached(Fragment fragment) {
        // Fragments attached again by the fragment manager get a fresh item provider, built from
        // their parent pager fragment's panel delegate, which is cast to ExercisePagerFragment.
        if (fragment instanceof MarkedQuestionSolutionFragment) {
            MarkedQuestionSolutionFragment solutionFragment = (MarkedQuestionSolutionFragment) fragment;
            solutionFragment.setDataProvider(createItemLoader(((ExercisePagerFragment) fragment.getParentFragment()).getPanelDelegate()));
        } else if (fragment instanceof MarkedQuestionNoteFragment) {
            MarkedQuestionNoteFragment noteFragment = (MarkedQuestionNoteFragment) fragment;
            noteFragment.setItemProvider(createItemLoader(((ExercisePagerFragment) fragment.getParentFragment()).getPanelDelegate()));
        }
    }

    @Override
    protected List<PageRange> createPageInfos() {
        // Questions and notes take one page each and a material takes one page per flag. For
        // [question, material with 2 flags, note] the ranges are [0,0], [1,2], [3,3]. A material
        // without flags gets no range, so the list can be shorter than the item list.
        List<MarkedQuestionBaseItem> items = getKeys();
        List<PageRange> pageRanges = new ArrayList<PageRange>(items.size());
        int index = 0;
        for (MarkedQuestionBaseItem item : items) {
            if (item.getType() == MarkedQuestionBaseItem.ItemType.QUESTION) {
                PageRange pageRange = new PageRange();
                pageRange.startIndex = index;
                pageRange.endIndex = index;
                pageRanges.add(pageRange);
                index++;
            } else if (item.getType() == MarkedQuestionBaseItem.ItemType.MATERIAL) {
                MaterialItem materialItem = (MaterialItem) item;
                if (!ArrayUtils.isEmpty(materialItem.getQuestionFlags())) {
                    PageRange pageRange = new PageRange();
                    pageRange.startIndex = index;
                    pageRange.endIndex = index + materialItem.getQuestionFlags().length - 1;
                    pageRanges.add(pageRange);
                    index += materialItem.getQuestionFlags().length;
                }
            } else if (item.getType() == MarkedQuestionBaseItem.ItemType.NOTE) {
                PageRange pageRange = new PageRange();
                pageRange.startIndex = index;
                pageRange.endIndex = index;
                pageRanges.add(pageRange);
                index++;
            }
        }
        return pageRanges;
    }

    @Override
    protected void onSolutionFragmentAttached(ExercisePagerFragment fragment) {
        // Created lazily; removeItems tolerates a null or empty list.
        if (fragments == null) {
            fragments = new LinkedList<ExercisePagerFragment>();
        }
        fragments.add(fragment);
    }

    @Override
    protected Fragment createFragment(int position, boolean initialPage, SolutionDataProvider dataProvider, long id) {
        Fragment fragment;
        // Note items get a note fragment and every other type gets a solution fragment. Both read
        // items through createItemLoader.
        if (getItem(position).getType() == MarkedQuestionBaseItem.ItemType.NOTE) {
            // 笔记
            MarkedQuestionNoteFragment noteFragment
                    = MarkedQuestionNoteFragment.newInstance(position);
            noteFragment.setItemProvider(createItemLoader(dataProvider));
            fragment = noteFragment;
        } else {
            // 解析
            MarkedQuestionSolutionFragment solutionFragment
                    = MarkedQuestionSolutionFragment.newInstance(position, initialPage);
            solutionFragment.setDataProvider(createItemLoader(dataProvider));
            fragment = solutionFragment;
        }
        return fragment;
    }

    // *********************** 删除功能相关 ********************

    private void deleteItems(final int[] itemIds, boolean smoothScroll) {
        // Logged on both paths, including the local clean-up from onResume.
        FrogLogger.getInstance().logSubjectClick(getQuizId(), "NotebookView", "delete");

        MarkedQuestionBaseItem item;
        // With smoothScroll every index must resolve or nothing is removed, and removal is local.
        if (smoothScroll) {
            for (int itemId : itemIds) {
                item = getItem(itemId);
                if (item == null) {
                    return;
                }
            }
            removeItems(itemIds, false);
        } else {
            // The server path handles exactly one index whose page fragment exists. Its pages are
            // removed, with a toast, only in the success callback.
            if (itemIds.length != 1) {
                return;
            }
            int index = itemIds[0];
            item = getItem(index);
            if (item == null) {
                return;
            }
            if (getFragmentAt(index) == null) {
                return;
            }
            if (item.getType() == MarkedQuestionBaseItem.ItemType.NOTE) {
                new DeleteNoteApi(UserLogic.getInstance().getPhaseId4(),
                        getQuizId(),
                        (NoteItem) item) {
                    @Override
                    protected void onSuccess(Object aVoid) {
                        super.onSuccess(aVoid);
                        // Records the emptied note locally before the page goes.
                        QuestionCollectManager.getInstance().saveEmptyNote(note.getQuestionId());
                        removeItems(itemIds, true);
                    }

                    @Override
                    protected void onFailed(ApiException e) {
                        super.onFailed(e);
                        LogUtils.logErrorWithThrowable(MarkedQuestionBrowseActivity.this, "", e);
                        ToastUtils.showToast("\u79fb\u9664\u5931\u8d25");
                    }
                }.call(null);
            } else if (item.getType() == MarkedQuestionBaseItem.ItemType.QUESTION) {
                new DeleteItemApi(UserLogic.getInstance().getPhaseId4(),
                        getQuizId(), item.getId()) {
                    @Override
                    protected void onSuccess(Object aVoid) {
                        super.onSuccess(aVoid);
                        QuestionCollectManager.getInstance().saveCollect(questionId, false);
                        removeItems(itemIds, true);
                    }

                    @Override
                    protected void onFailed(ApiException e) {
                        super.onFailed(e);
                        LogUtils.logErrorWithThrowable(MarkedQuestionBrowseActivity.this, "", e);
                        ToastUtils.showToast("\u79fb\u9664\u5931\u8d25");
                    }
                }.call(null);
            } else if (item.getType() == MarkedQuestionBaseItem.ItemType.MATERIAL) {
                // For a material the sub-question id is taken from the page index and sent
                // together with the material id.
                int qid = getItemIdAt(index);
                new DeleteItemApi(UserLogic.getInstance().getPhaseId4(),
                        getQuizId(), item.getId(), qid) {
                    @Override
                    protected void onSuccess(Object aVoid) {
                        super.onSuccess(aVoid);
                        QuestionCollectManager.getInstance().saveCollect(questionId, false);
                        removeItems(itemIds, true);
                    }

                    @Override
                    protected void onFailed(ApiException e) {
                        super.onFailed(e);
                        LogUtils.logErrorWithThrowable(MarkedQuestionBrowseActivity.this, "", e);
                        ToastUtils.showToast("\u79fb\u9664\u5931\u8d25");
                    }
                }.call(null);
            }
        }
        // Runs right away on both paths, before any server callback has removed the page.
        refreshCurrentPage();
    }

    private void removeItems(int[] itemIds, boolean showToast) {
        // Removing as many pages as the source holds, or more, saves an unknown-type marker and
        // closes the screen. For example, a source of 1 with 1 index finishes.
        if (prefetcher.getSize() <= itemIds.length) {
            MarkedQuestionLogic.saveUnknownTypeItem(getQuizId());
            if (showToast) {
                ToastUtils.showToast("\u6ca1\u6709\u9898\u76ee\u4e86");
            }
            finish();
        } else {
            if (showToast) {
                ToastUtils.showToast(R.string.tip_question_removed);
            }
            // Sorting puts the lowest index first. Fragments on that page or later are removed
            // because their page indexes shift, and null entries are pruned.
            Arrays.sort(itemIds);
            int startRemoveIndex = itemIds[0];
            if (!CollectionUtils.isEmpty(fragments)) {
                Iterator<ExercisePagerFragment> iterator = fragments.iterator();
                while (iterator.hasNext()) {
                    ExercisePagerFragment item = iterator.next();
                    if (item == null) {
                        iterator.remove();
                    } else if (startRemoveIndex <= item.getPageIndex()) {
                        getSupportFragmentManager().beginTransaction().remove(item).commit();
                        iterator.remove();
                    }
                }
            }

            int currentIndex = getCurrentIndex();
            int selectIndex = currentIndex;
            // Walking from the highest index down keeps the lower indexes valid while items are
            // removed, and each removed page before the current one shifts the selection back by
            // one. With current 5, indexes [2,5,7] and size 10, selectIndex becomes 4 and the size
            // becomes 7. Index 4 is the old page 6, the page after the removed current one.
            for (int i = itemIds.length - 1; i >= 0; i--) {
                int id = itemIds[i];
                if (id < currentIndex) {
                    selectIndex--;
                }
                prefetcher.removeItem(id);
            }

            // Clamps the selection when the removed pages ran to the end of the list.
            if (selectIndex > prefetcher.getSize() - 1) {
                selectIndex = prefetcher.getSize() - 1;
            }
            // Page ranges are rebuilt before the adapter is notified, so the new page count is
            // used.
            pagerAdapter.reloadPages();
            pagerAdapter.notifyDataSetChanged();
            selectQuestion(selectIndex);
        }
    }

    @Override
    protected boolean isAnswerReady(int start, int end, int qid) {
        // Scans pages start through end inclusive. ids.get(i) is unboxed for the comparison with
        // qid.
        List<Integer> ids = prefetcher.getIds();
        if (!CollectionUtils.isEmpty(ids)) {
            for (int i = start; i <= end; i++) {
                if (ids.get(i) == qid) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected UserAnswer getUserAnswer(int index) {
        UserAnswer ua = null;
        try {
            // Returns null when no user is logged in, because the exception is swallowed.
            ua = DbTables.getUserAnswerTable().getUserAnswer(UserLogic.getInstance().getUserIdOrThrow(),
                    getItemIdAt(index));
        } catch (NotLoginException e) {
        }
        return ua;
    }

    // ************************** UI相关 **************************

    @Override
    protected boolean isCommentEnabled() {
        return false;
    }

    @Override
    protected boolean isFavorited(int index) {
        MarkedQuestionBaseItem item = getItem(index);
        // Reports true for question and note items and false for materials.
        return item.getType() != MarkedQuestionBaseItem.ItemType.MATERIAL;
    }

    @Override
    protected int getDisplayType(int position) {
        // Returns -1 until a data source exists, and otherwise the question id at that page.
        if (prefetcher == null) {
            return -1;
        } else {
            return prefetcher.getQuestionIdAt(position);
        }
    }

    @Override
    public void onPanelToggled(int position, boolean isPageScrolled) {
        super.onPanelToggled(position, isPageScrolled);
        // Logs the analysis event only when the toggle came from a page scroll.
        if (isPageScrolled) {
            String action;

            action = getItemTypeName(getItem(position));
            FrogLogger.getInstance().logEvent(new SubjectWithTypeFrogData(
                    getQuizId(),
                    action,
                    "/click",
                    "NotebookView",
                    "analysis"));
        }
    }

    @Override
    protected void refreshQuestionView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.misc_activity_marked_question_browse;
    }

    @Override
    protected int getWindowBackgroundRes() {
        return R.color.bg_window;
    }

    @Override
    public int getInitialPosition() {
        // A base value of 0 or less is replaced by countBeforeIndex. With a base of 0 and
        // countBeforeIndex 4, the pager opens on page 4.
        int index = super.getInitialPosition();
        return index <= 0 ? countBeforeIndex : index;
    }

    @Override
    protected void onCollectUpdated() {
    }

    // ********************** 解析界面更多菜单相关 ***********************

    private CheckableBaseWrapper barDelegate = new CheckableBaseWrapper() {
        @Override
        public void bindCheckedView(CheckedTextView checkedTextView) {
            // 统计更多按钮的点击
            FrogLogger.getInstance().logSubjectClick(getQuizId(), getActivityName(), "more");
            // The view's horizontal center is passed on, and onQuestionSelected uses it as the
            // dialog index.
            int position = ProgressViewUtils.getCenterX(checkedTextView);
            onQuestionSelected(position);
        }
    };

    @Override
    protected void onQuestionSelected(int index) {
        super.onQuestionSelected(index);
        // The more dialog gets the index and this screen's name, and can send back the delete
        // broadcast.
        Bundle bundle
                = MarkedQuestionMoreDialog.createArguments(index, "NotebookView");
        delegate.showDialog(MarkedQuestionMoreDialog.class, bundle);
    }

    @Override
    public BroadcastRouter getBroadcastTargets() {
        // Adds the delete route so that handleBroadcast receives it.
        return super.getBroadcastTargets()
                .addRoute("marked_question.delete_item", this);
    }

    @Override
    public void handleBroadcast(Intent intent) {
        if (intent.getAction().equals("marked_question.delete_item")) {
            int currentIndex = getCurrentIndex();
            FrogLogger.getInstance().logEvent(new SubjectWithTypeFrogData(getQuizId(),
                    getItemTypeName(getItem(currentIndex)),
                    "/click",
                    "NotebookView",
                    "delete"));
            // Takes the server path for the current page. dirty is set at once, before the server
            // answers and whether or not the delete succeeds.
            deleteItems(new int[]{currentIndex}, false);
            dirty = true;
        } else {
            super.handleBroadcast(intent);
        }
    }

    // ************************** 工具方法 *****************************

    private static String getItemTypeName(MarkedQuestionBaseItem item) {
        // Materials and questions are both logged as question; only notes are logged as note.
        return (item.getType() == MarkedQuestionBaseItem.ItemType.NOTE)
                ? "note"
                : "question";
    }

    private int getQuizId() {
        // The subject id serves as the quiz id for every API, logic and log call here.
        return getSubjectId();
    }

    private MarkedQuestionBaseItem getItem(int index) {
        return getQuestionAt(index);
    }

    private MarkedQuestionItemProvider createItemLoader(SolutionDataProvider dataProvider) {
        // Forwards to the given provider but resolves marked items through this activity's current
        // list, so pages see items after removals.
        return new ForwardingQuestionPanel(dataProvider) {
            @Override
            public MarkedQuestionBaseItem getMarkedItem(int id) {
                return getItem(id);
            }
        };
    }
}
