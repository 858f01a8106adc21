/*
 * Shows the user's exercise history as a paged list, with a group label row above each group of
 * exercises, optionally filtered to one subject. loadExercises fetches the batch after a cursor
 * taken from the last row's updated time. It feeds that batch to the shared ExerciseGrouper and
 * rebuilds the adapter rows from all of its groups, and the load-more listener calls it again for
 * the next batch. Choosing a different subject in SubjectSelectDialog, or an "update.exercise"
 * broadcast, clears both the adapter and the grouper and reloads from the start. A section view
 * follows the scroll position and shows the text of the first visible row, and the subject filter
 * and dialog scroll state survive recreation through the saved instance state.
 */
package com.vallenix.android.s.activity.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.NoNetworkException;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.bar.BackAndTextBar;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.data.frog.ExerciseHistoryFrogData;
import com.vallenix.android.gaozhong.ui.EmptyTipView;
import com.vallenix.android.s.data.Subject;
import com.vallenix.android.s.data.exercise.ExerciseInfo;
import com.vallenix.android.s.ui.misc.RegisterNowView;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CheckableBaseWrapperImpl;
import unnamed.CollectionUtils;
import unnamed.DateGroup;
import unnamed.Dimens2;
import unnamed.EmptyExerciseHistoryApi;
import unnamed.ExerciseGrouper;
import unnamed.ExerciseHistoryAdapter;
import unnamed.ExerciseHistoryApi;
import unnamed.FrogLogger;
import unnamed.IntentLaunchers;
import unnamed.Labeled;
import unnamed.LogUtils;
import unnamed.OnLoadMoreListener;
import unnamed.PlainActivityFragment;
import unnamed.ProgressViewUtils;
import unnamed.SelectableItem;
import unnamed.SubjectCallback;
import unnamed.SubjectManager;
import unnamed.SubjectSelectDialog;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UserLogic;
import unnamed.BroadcastRouter;
import unnamed.ViewInject;

/**
 * 全部练习
 */
public class ExerciseHistoryActivity extends BaseActivity {
    @ViewInject(id = R.id.title_bar)
    private BackAndTextBar titleBar;
    @ViewInject(id = R.id.list_view)
    ListViewWithLoadMore listView;
    @ViewInject(id = R.id.empty_tip)
    EmptyTipView emptyTipView;
    @ViewInject(id = R.id.register_now)
    private RegisterNowView registerNowView;
    @ViewInject(id = R.id.section)
    TextView sectionView;
    /**
     * Holds the flat row list of group label rows and exercise rows in order; list view positions
     * are used directly as indexes into it by the click and section handlers.
     */
    ExerciseHistoryAdapter adapter;
    /**
     * Shared by every batch of one listing and cleared only on a subject change or an update
     * broadcast; after each batch the rows are rebuilt from all of its groups.
     */
    ExerciseGrouper groupData;
    /**
     * -1 means no subject filter: the all-subject request is used and the title bar shows the
     * filter label. Otherwise it is the selected subject id. Restored from saved state in
     * onCreate.
     */
    int subjectId = -1;
    /**
     * Scroll state of the subject dialog, passed to it when it opens and replaced by the value it
     * reports on every selection, so the next opening receives the last reported state; null until
     * set or restored.
     */
    int[] scrollY = null;
    /**
     * Last first-visible position seen by the scroll listener; -1 before any scroll event, which
     * updateSectionText rejects as out of range.
     */
    int firstVisibleItem = -1;
    private CheckableBaseWrapperImpl filterClickListener = new CheckableBaseWrapperImpl() {
        @Override
        public void bindCheckedView(CheckedTextView checkedTextView) {
            // Opens the subject dialog with arguments built from the horizontal centre of the
            // tapped view and the last scroll state, wires subjectPicker as its callback, then
            // logs the filter tap under this page's name.
            Bundle args =
                    SubjectSelectDialog.newArguments(ProgressViewUtils.getCenterX(checkedTextView),
                            scrollY);
            delegate.showDialog(SubjectSelectDialog.class, args).setup(subjectPicker);
            FrogLogger.getInstance().logPhaseClick(getActivityName() + "/Filter", "tab");
        }
    };
    SubjectCallback subjectPicker = new SubjectCallback() {
        @Override
        public List<Subject> getSubjects() {
            // Offers only the subjects of the user's current phase.
            return SubjectManager.getInstance().getUserSubjects(
                    UserLogic.getInstance().getPhaseId4());
        }

        @Override
        public int getSelectedSubjectId() {
            return subjectId;
        }

        @Override
        public void onSubjectSelected(int newSubjectId, int[] newScrollY) {
            // Reselecting the current subject only records the new scroll state; a real change
            // resets the list and reloads.
            if (newSubjectId != subjectId) {
                if (newSubjectId != -1) {
                    delegate.showDialog(PlainActivityFragment.class, null);
                }
                // The id must be set before updateSubjectTitle and loadExercises, because both
                // read it to choose the title text and the request.
                subjectId = newSubjectId;
                updateSubjectTitle();
                // Emptying the adapter makes loadExercises start again with cursor 0 and
                // re-register the load-more listener, and clearing the grouper keeps the old
                // subject's groups out of the new rows.
                adapter.clearItems();
                groupData.clearGroups();
                loadExercises();
                // Posted so the jump to the top runs after the list has handled the cleared
                // adapter.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelectionAfterHeaderView();
                    }
                });
            }
            // Stored even when the subject did not change.
            scrollY = newScrollY;
        }
    };
    /**
     * Gives the register prompt this page's name.
     */
    private Labeled pageNameProvider = new Labeled() {
        @Override
        public String getLabel() {
            return getActivityName();
        }
    };

    @Override
    public String getActivityName() {
        return "ExerciseHistory";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.misc_activity_exercise_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the filter before updateSubjectTitle and the first load read it.
            subjectId = savedInstanceState.getInt("subject_id", -1);
            scrollY = savedInstanceState.getIntArray("scroll_y");
        }
        updateSubjectTitle();
        titleBar.getRightView().setCompoundDrawablePadding(Dimens2.compoundDrawablePadding);
        titleBar.setDelegate(filterClickListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside the adapter rows, such as the trial-user footer added below,
                // are ignored.
                if (position < 0 || position >= adapter.getItemCount()) {
                    return;
                }
                SelectableItem item = (SelectableItem) adapter.getItem(position);
                // Only rows whose enabled flag is false are opened, and their value is an
                // ExerciseInfo. A submitted exercise opens its report and an unsubmitted one opens
                // the question screen, both with the same argument 6, and the tap is logged either
                // way.
                if (!item.enabled) {
                    ExerciseInfo exercise = (ExerciseInfo) item.value;
                    int courseId = exercise.getCourseId();
                    if (exercise.isSubmitted()) {
                        IntentLaunchers.openReport(ExerciseHistoryActivity.this, courseId, exercise.getId(),
                                6, false, exercise.getType());
                    } else {
                        IntentLaunchers.openQuestion(ExerciseHistoryActivity.this, courseId, exercise.getId(),
                                6);
                    }
                    FrogLogger.getInstance().logFrog(
                            new ExerciseHistoryFrogData(exercise.getId(), exercise.isSubmitted(), "/click",
                                    getActivityName(), "list"));
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Updates the section text only when the first visible position changes, not on
                // every scroll callback.
                if (firstVisibleItem != ExerciseHistoryActivity.this.firstVisibleItem) {
                    ExerciseHistoryActivity.this.firstVisibleItem = firstVisibleItem;
                    updateSectionText(firstVisibleItem);
                }
            }
        });
        adapter = new ExerciseHistoryAdapter(this);
        listView.setAdapter(adapter);
        groupData = new ExerciseGrouper();
        registerNowView.setDelegate(pageNameProvider);
        // Trial users see the register prompt in the layout and also get a second prompt, with its
        // content hidden, as a list footer.
        registerNowView.setVisibility(UserLogic.getInstance().isTrialUser() ? View.VISIBLE : View.GONE);
        if (UserLogic.getInstance().isTrialUser()) {
            RegisterNowView registerNowView = new RegisterNowView(this);
            registerNowView.hideContent();
            listView.addFooterView(registerNowView);
        }
        loadExercises();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("subject_id", subjectId);
        // Both values feed onCreate on recreation; scrollY may still be null here.
        outState.putIntArray("scroll_y", scrollY);
    }

    @Override
    public BroadcastRouter getBroadcastTargets() {
        // Subscribes this activity to "update.exercise" so that handleBroadcast receives it.
        return super.getBroadcastTargets().addRoute("update.exercise", this);
    }

    @Override
    public void handleBroadcast(Intent intent) {
        // An exercise update discards all rows and groups and reloads from the first batch; other
        // actions go to the base class.
        if (intent.getAction().equals("update.exercise")) {
            adapter.clearItems();
            groupData.clearGroups();
            loadExercises();
        } else {
            super.handleBroadcast(intent);
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackgroundVariant(sectionView, R.color.bg_003);
        ThemePlugin.getInstance().applyRightDrawable(titleBar.getRightView(), R.drawable.icon_filter_arrow_down);
    }

    /**
     * Shows the first character of the selected subject's name, for example 数 for 数学. Falls back
     * to 筛选 when no subject is selected, SubjectManager does not know the id, or the name is
     * blank.
     */
    final void updateSubjectTitle() {
        boolean isSubjectIdAvailable = false;
        if (subjectId != -1) {
            Subject subject = SubjectManager.getInstance().findSubjectById(subjectId);
            if (subject != null && StringUtils.isNotBlank(subject.getName())) {
                isSubjectIdAvailable = true;
                titleBar.setRightText(String.format("%s", subject.getName().substring(0, 1)));
            }
        }
        if (!isSubjectIdAvailable) {
            titleBar.setRightText("筛选");
        }
    }

    final void loadExercises() {

        // Marks the list as loading and hides the section view until the batch arrives.
        listView.setLoading(true);
        sectionView.setVisibility(View.GONE);
        // Paging cursor: 0 for the first batch, otherwise the updated time of the last row, so
        // each request continues after what is already shown.
        long lastCreatedTime = 0;
        if (!adapter.isEmpty()) {
            lastCreatedTime = ((ExerciseInfo) ((SelectableItem) adapter.getLastItem()).value).getUpdatedTime();
        }
        // A selected subject uses the subject-filtered request, and only this branch shows the
        // loading dialog on start; -1 uses the all-subject request.
        if (subjectId != -1) {
            new EmptyExerciseHistoryApi(subjectId, lastCreatedTime) {
                @Override
                protected void onSuccess(Object rawResult) { List<ExerciseInfo> data = (List<ExerciseInfo>) rawResult;
                    // Registered only on a successful batch that arrives while the adapter is
                    // still empty; later batches keep the same listener.
                    if (adapter.getItemCount() == 0) {
                        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                loadExercises();
                            }
                        });
                    }
                    groupData.groupExercises(data);
                    // each group becomes a section header row followed by its exercises
                    List<SelectableItem> items = new ArrayList<SelectableItem>();
                    if (!CollectionUtils.isEmpty(groupData.groups)) {
                        for (DateGroup group : groupData.groups) {
                            items.add(new SelectableItem(null, group.toString(), 0, true, true, false));
                            items.addAll(group.items);
                        }
                    }
                    adapter.setItems(items);
                    // When there are no rows at all, the empty tip is shown and the list and
                    // section view are hidden. Otherwise the section text is refreshed for the
                    // current first visible row.
                    if (adapter.isEmpty()) {
                        emptyTipView.setVisibility(View.VISIBLE);
                        emptyTipView.setTip("", "暂无练习", R.drawable.icon_monkey_empty);
                        listView.setVisibility(View.GONE);
                        sectionView.setVisibility(View.GONE);
                    } else {
                        emptyTipView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        sectionView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        updateSectionText(firstVisibleItem);
                    }

                    // A batch of fewer than 15 items goes to refreshLoadMoreView. A batch of 15 or
                    // more clears loading and enables auto-load so the load-more listener can
                    // fetch the next one. For example, 15 returned keeps paging, while 7 returned
                    // does not.
                    if (data.size() < 15) {
                        listView.refreshLoadMoreView();
                    } else {
                        listView.setLoading(false);
                        listView.setAutoLoad(true);
                    }
                }

                @Override
                protected void onStart() {
                    super.onStart();
                    delegate.showLoading(PlainActivityFragment.class);
                }

                @Override
                protected void onFailed(ApiException exception) {
                    LogUtils.logErrorWithThrowable(ExerciseHistoryActivity.this, "", exception);
                    // Shows the network toast for NoNetworkException and the server toast for any
                    // other failure.
                    if (exception instanceof NoNetworkException) {
                        ToastUtils.showToast(R.string.network_not_available, false);
                    } else {
                        ToastUtils.showToast(R.string.server_failed, false);
                    }
                    // With no rows yet, the list falls back to refreshLoadMoreView. With rows
                    // already shown, loading is cleared and auto-load is turned off.
                    if (adapter.getItemCount() == 0) {
                        listView.refreshLoadMoreView();
                    } else {
                        listView.setLoading(false);
                        listView.setAutoLoad(false);
                    }
                }
            }.call(this);
        } else {
            // Same handling as the subject branch, except that no loading dialog is shown on
            // start.
            new ExerciseHistoryApi(lastCreatedTime) {
                @Override
                protected void onSuccess(Object rawResult) { List<ExerciseInfo> data = (List<ExerciseInfo>) rawResult;
                    if (adapter.getItemCount() == 0) {
                        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                loadExercises();
                            }
                        });
                    }
                    groupData.groupExercises(data);
                    // each group becomes a section header row followed by its exercises
                    List<SelectableItem> items = new ArrayList<SelectableItem>();
                    if (!CollectionUtils.isEmpty(groupData.groups)) {
                        for (DateGroup group : groupData.groups) {
                            items.add(new SelectableItem(null, group.toString(), 0, true, true, false));
                            items.addAll(group.items);
                        }
                    }
                    adapter.setItems(items);
                    if (adapter.isEmpty()) {
                        emptyTipView.setVisibility(View.VISIBLE);
                        emptyTipView.setTip("", "暂无练习", R.drawable.icon_monkey_empty);
                        listView.setVisibility(View.GONE);
                        sectionView.setVisibility(View.GONE);
                    } else {
                        emptyTipView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        sectionView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        updateSectionText(firstVisibleItem);
                    }
                    if (data.size() < 15) {
                        listView.refreshLoadMoreView();
                    } else {
                        listView.setLoading(false);
                        listView.setAutoLoad(true);
                    }
                }

                @Override
                protected void onFailed(ApiException exception) {
                    LogUtils.logErrorWithThrowable(ExerciseHistoryActivity.this, "", exception);
                    if (exception instanceof NoNetworkException) {
                        ToastUtils.showToast(R.string.network_not_available, false);
                    } else {
                        ToastUtils.showToast(R.string.server_failed, false);
                    }
                    if (adapter.getItemCount() == 0) {
                        listView.refreshLoadMoreView();
                    } else {
                        listView.setLoading(false);
                        listView.setAutoLoad(false);
                    }
                }
            }.call(this);
        }
    }

    private void updateSectionText(int firstVisibleItem) {
        // Rejects -1 and positions past the adapter rows, such as the footer. Otherwise it shows
        // that row's text, which for a label row is its group label.
        if (firstVisibleItem >= 0 && firstVisibleItem < adapter.getItemCount()) {
            SelectableItem item = (SelectableItem) adapter.getItem(firstVisibleItem);
            sectionView.setText(item.text);
        }
    }
}
