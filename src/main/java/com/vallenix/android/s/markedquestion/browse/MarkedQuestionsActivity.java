/*
 * Shows a subject's marked questions in one of two views, a list and a tree, switched through tabs
 * in the title bar; each view is inflated from a ViewStub the first time its tab is shown.
 * onCreate reads the subject id from the intent and finishes at once if it is not positive;
 * otherwise it restores the last filter type and, from saved state, which tab and tree index to
 * show. The filter type is held here, written to prefs on pause, and changed through a filter
 * dialog whose callback reloads the list. Broadcasts can reset the filter to ALL and refresh
 * whichever views exist, so most hooks check each view for null first.
 */
package com.vallenix.android.s.markedquestion.browse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import com.vallenix.android.common.data.FrogData;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.s.data.Subject;
import com.vallenix.android.s.data.frog.SubjectFrogData;
import com.vallenix.android.s.markedquestion.MarkedQuestionLogic;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem.FilterType;
import com.vallenix.android.s.markedquestion.ui.MarkedQuestionsBar;
import com.vallenix.android.s.markedquestion.ui.MarkedQuestionsListView;
import com.vallenix.android.s.markedquestion.ui.MarkedQuestionsTreeView;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.FrogLogger;
import unnamed.ApiCallback;
import unnamed.LoadingController;
import unnamed.BroadcastRouter;
import unnamed.ComponentEvent;
import unnamed.CollectionUtils;
import unnamed.CountProvider;
import unnamed.Dimens2;
import unnamed.DialogArgs;
import unnamed.FilterSelectCallback;
import unnamed.FilterSelectDialog;
import unnamed.IntProvider;
import unnamed.SubjectChoiceConfig;
import unnamed.MarkedQuestionQuery;
import unnamed.ProgressViewUtils;
import unnamed.SubjectManager;
import unnamed.UpdateGaozhongMajorApi;
import unnamed.UserLogic;
import unnamed.ViewClickAction;
import unnamed.ViewInject;

public class MarkedQuestionsActivity extends BaseActivity implements CountProvider,
        MarkedQuestionQuery, IntProvider {
    private static final String TAG = MarkedQuestionsActivity.class.getSimpleName();
    /**
     * Bundle keys for the saved tab ordinal and tree index, prefixed with the class's simple name
     * so they stay distinct from other entries in the bundle.
     */
    private static final String TITLE_TAB_KEY = TAG + ".title.tab";
    private static final String TREE_TAB_KEY = TAG + ".tree.tab";
    @ViewInject(id = R.id.title_bar)
    private MarkedQuestionsBar titleBar;
    @ViewInject(id = R.id.data_container)
    private FrameLayout dataContainer;

    /**
     * Stays null until the LIST tab is first shown, and likewise treeView for TREE.
     */
    MarkedQuestionsListView listView;
    private MarkedQuestionsTreeView treeView;

    /**
     * Read from the intent with -1 as the default; getCount returns it unchanged.
     */
    int subjectId;
    private Subject subject;
    FilterType filterType;

    private TabItem currentTab;
    /**
     * Filled by setSelectedIndexes and read back per index by the filter dialog through
     * filterDelegate.getCountAt.
     */
    int[] questionIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives -1, which fails the check below and ends in finish().
        subjectId = getIntent().getIntExtra("subject_id", -1);
        if (subjectId > 0) {
            subject = SubjectManager.getInstance().findSubjectById(subjectId);
            filterType = MarkedQuestionLogic.getLastFilterType(subjectId, 0);
            titleBar.setTabs(TabItem.names());
            titleBar.setDelegate(titleBarDelegate);
            titleBar.getRightView().setCompoundDrawablePadding(Dimens2.marginSmall);

            TabItem selected = null;
            if (savedInstanceState != null) {
                selected = TabItem.fromIndex(savedInstanceState.getInt(TITLE_TAB_KEY, TabItem.LIST.ordinal()));
            }
            // selected is non-null only when saved state existed, so reading savedInstanceState
            // here is safe from null; e.g. a saved ordinal of 1 restores TREE with its saved tree
            // index and checks tab 1 in the bar to match.
            if (selected != null && selected != TabItem.LIST) {
                int treeIndex = savedInstanceState.getInt(TREE_TAB_KEY, -1);
                switchTab(TabItem.TREE, treeIndex);
                titleBar.setChecked(TabItem.TREE.ordinal());
            } else {
                // A fresh start, or saved state pointing at LIST, shows the list with no tree
                // index.
                switchTab(TabItem.LIST, -1);
            }

        } else {
            finish();
        }
    }

    @Override
    protected FrogData createEnterData() {
        return new SubjectFrogData(subjectId, "/event", getActivityName(), "enter");
    }

    @Override
    public String getActivityName() {
        return "SubjectNotebook";
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Dirty question ids are cleared and the dirty item reset to null around the view
        // refreshes; the tree only refreshes if it has already loaded.
        MarkedQuestionLogic.clearDirtyQuestionIds(subjectId);
        if (listView != null) {
            listView.restoreSelection();
        }
        if (treeView != null) {
            treeView.refreshIfLoaded();
        }
        MarkedQuestionLogic.saveDirtyItem(subjectId, null);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with getLastFilterType in onCreate, using the same subject id and second argument,
        // so the chosen filter survives leaving the screen.
        MarkedQuestionLogic.saveLastFilterType(subjectId, 0, filterType);
        if (listView != null) {
            listView.saveLastPosition();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // currentTab is still null only when onCreate finished early, so nothing is saved then.
        if (currentTab != null) {
            outState.putInt(TITLE_TAB_KEY, currentTab.ordinal());
        }
        if (treeView != null) {
            // The tree index is saved whenever the tree was ever inflated, even while the list is
            // showing; onCreate only reads it when restoring the TREE tab.
            outState.putInt(TREE_TAB_KEY, treeView.getCurrentIndex());
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyRightDrawable(titleBar.getRightView(),
                R.drawable.icon_filter_arrow_down);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.misc_activity_marked_questions;
    }

    @Override
    public BroadcastRouter getBroadcastTargets() {
        // Routes four actions to this activity; handleBroadcast picks them out by action string
        // and passes anything else to the superclass.
        return super.getBroadcastTargets()
                .addRoute("DIALOG_BUTTON_CLICKED", this)
                .addRoute("DIALOG_CANCELED", this)
                .addRoute("got_question", this)
                .addRoute("update.marked.list", this);
    }

    @Override
    public void handleBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            // A button click maps to result 1 and a cancel to result 2, but only when the event
            // belongs to this activity and the SubjectChoiceConfig dialog.
            if (new DialogArgs(intent).matches(this, SubjectChoiceConfig.class))
                handleDialogResult(1);
        } else if (intent.getAction().equals("DIALOG_CANCELED")) {
            if (new ComponentEvent(intent).matches(this, SubjectChoiceConfig.class))
                handleDialogResult(2);
        } else if (intent.getAction().equals("got_question")) {
            if (listView != null) {
                listView.onActivityResult(intent);
            }
        } else if (intent.getAction().equals("update.marked.list")) {
            // Resetting to ALL before refreshing makes the bar show the generic label and the list
            // reload unfiltered.
            filterType = FilterType.ALL;
            refreshFilterText();
            if (listView != null) {
                listView.reload(null);
            }
            if (treeView != null) {
                treeView.refresh();
            }
        } else {
            super.handleBroadcast(intent);
        }
    }

    private void handleDialogResult(int result) {
        // Sends the result code (1 or 2) to the API with no loading controller, then calls
        // enableSprint on the tree view.
        new UpdateGaozhongMajorApi(result).call((LoadingController) null);
        treeView.enableSprint();
    }

    @Override
    public void onBackPressed() {
        FrogLogger.getInstance().logClick("SubjectNotebook", "back");
        super.onBackPressed();
    }

    private void switchTab(TabItem item, int initIndex) {
        // currentTab starts null, so the first call always proceeds; later clicks on the current
        // tab do nothing.
        if (item == currentTab) {
            return;
        }
        // Both views are hidden first so only the chosen one is visible afterwards.
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (treeView != null) {
            treeView.setVisibility(View.GONE);
        }
        if (item == TabItem.LIST) {
            // The filter button in the bar appears only on the list tab.
            titleBar.getRightView().setVisibility(View.VISIBLE);
            refreshFilterText();

            if (listView == null) {
                ((ViewStub) dataContainer.findViewById(R.id.marked_questions_list)).inflate();
                // After inflating the stub, the view is found by the same id, so the inflated
                // layout must carry that id for this lookup and cast to work.
                listView = (MarkedQuestionsListView) dataContainer.findViewById(R.id.marked_questions_list);
                listView.init();
            }
            listView.setVisibility(View.VISIBLE);
        } else if (item == TabItem.TREE) {
            titleBar.getRightView().setVisibility(View.GONE);
            if (treeView == null) {
                ((ViewStub) dataContainer.findViewById(R.id.marked_questions_tree)).inflate();
                treeView = (MarkedQuestionsTreeView) dataContainer.findViewById(R.id.marked_questions_tree);
                // initIndex only matters on this first inflation; tab clicks pass -1, and a later
                // visit keeps the tree's current state.
                treeView.initTabs(initIndex);
            }
            treeView.setVisibility(View.VISIBLE);
        }
        currentTab = item;
    }

    void refreshFilterText() {
        // ALL shows the fixed label "筛选"; any other filter shows its own name.
        if (filterType == FilterType.ALL) {
            titleBar.setRightText("筛选");
        } else {
            titleBar.setRightText(String.format("%s", filterType.getName()));
        }
    }

    private ViewClickAction titleBarDelegate = new ViewClickAction() {
        @Override
        public void bindCheckedView(CheckedTextView view) {
            FrogLogger.getInstance().log(new SubjectFrogData(
                    subjectId, "/click",
                    getActivityName(),
                    "filter"));
            // The dialog is positioned at the horizontal centre of the clicked bar view, and
            // filterDelegate is wired in as its callback.
            Bundle bundle = FilterSelectDialog.newArguments(ProgressViewUtils.getCenterX(view));
            delegate.showDialog(FilterSelectDialog.class, bundle)
                    .setup(filterDelegate);
        }

        @Override
        public void onViewClick(View view) {
            // The tab's view tag must be an Integer holding the TabItem ordinal; TREE logs as
            // "category", any other tab as "new".
            int index = (Integer) view.getTag();
            FrogLogger.getInstance().logSubjectEvent(subjectId, getActivityName(),
                    index == TabItem.TREE.ordinal() ? "category" : "new");
            switchTab(TabItem.fromIndex(index), -1);
        }
    };

    FilterSelectCallback filterDelegate = new FilterSelectCallback() {
        @Override
        public FilterType getFilterType() {
            return filterType;
        }

        @Override
        public void setFilterType(FilterType filterType1) {
            // Choosing the current filter again does nothing; otherwise it logs, stores the new
            // type, clears prefs for the user's phase and this subject, updates the label and
            // reloads the list, e.g. ALL to another type swaps "筛选" for that type's name.
            if (filterType1 != filterType) {
                FrogLogger.getInstance().logSubjectClick(subjectId,
                        "SubjectNotebook" + "/Filter",
                        filterType1.getFrogType());
                filterType = filterType1;
                MarkedQuestionLogic.clearPrefs(UserLogic.getInstance().getPhaseId4(), subjectId,
                        0);
                refreshFilterText();
                listView.reload(null);
            }
        }

        @Override
        public int getCountAt(int index) {
            // Looks up questionIds at the given index through CollectionUtils.getIntAt.
            return CollectionUtils.getIntAt(questionIds, index);
        }
    };

    @Override
    public Subject getSubject() {
        return subject;
    }

    @Override
    public FilterType getFilterType() {
        return filterType;
    }

    @Override
    public void setSelectedIndexes(int[] selectedIndexes) {
        this.questionIds = selectedIndexes;
    }

    /**
     * getWidth and getSheetId return the fixed value 0, and getSelectedIndexes returns null
     * regardless of what setSelectedIndexes stored.
     */
    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getSheetId() {
        return 0;
    }

    @Override
    public int[] getSelectedIndexes() {
        return null;
    }

    @Override
    public int getCount() {
        return subjectId;
    }

    @Override
    public void setSelectable(boolean selectable) {
        // Enables or disables the filter button in the title bar.
        titleBar.getRightView().setEnabled(selectable);
    }

    /**
     * A tab's ordinal is its index in the title bar, in view tags and in saved state, so the
     * declaration order must match names().
     */
    public enum TabItem {
        LIST("最新"),
        TREE("分类");

        private final String name;

        TabItem(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public static TabItem fromIndex(int index) {
            return CollectionUtils.getAt(values(), index);
        }

        public static String[] names() {
            // Labels are collected in declaration order, so entry i in the bar corresponds to
            // values()[i] and to fromIndex(i).
            String[] ret = new String[values().length];
            for (int i = 0, length = values().length; i < length; i++) {
                ret[i] = values()[i].name;
            }
            return ret;
        }
    }
}
