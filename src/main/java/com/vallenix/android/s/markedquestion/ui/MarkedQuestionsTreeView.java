/*
 * Hosts the marked-question notebook: an optional sync/exam tab bar, a keypoint tree, an empty tip
 * and a progress spinner. initTabs must run first; it resolves the subject and its course
 * selection from the hosting context and either selects a tab or loads directly. loadData switches
 * the selection between sprint and non-sprint, disables the UI and starts a
 * MarkedKeypointLoadTask, which reads this view's package-visible fields and restores them when it
 * finishes. Three helper listeners hold a reference back to this view: tab switches reload data,
 * row taps open a keypoint or reset the other rows, and tree actions persist the checked keypoint
 * ids.
 */
package com.vallenix.android.s.markedquestion.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.common.ui.TransparentProgressView;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.ui.EmptyTipView;
import com.vallenix.android.gaozhong.ui.KeypointActionButton;
import com.vallenix.android.gaozhong.ui.treeview.TreeViewList;
import com.vallenix.android.s.data.Course;
import com.vallenix.android.s.data.practice.UserSubject;
import com.vallenix.android.s.markedquestion.data.QKeypoint;
import com.vallenix.android.s.ui.bar.SwitchTabView;
import com.gaokao.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ItemFilter;
import unnamed.ActionListener;
import unnamed.ViewInjector;
import unnamed.SubjectChoiceConfig;
import unnamed.ViewInject;
import unnamed.SubjectManager;
import unnamed.SubjectCourses;
import unnamed.UserLogic;
import unnamed.MarkedQuestionTreeAdapter;
import unnamed.MarkedQuestionTreeDelegate;
import unnamed.IntProvider;
import unnamed.IndexListener;
import unnamed.CollectionUtils;

public class MarkedQuestionsTreeView extends FbRelativeLayout {
    private UserSubject subject;
    /**
     * Holds the current course selection for the subject; its filtered flag decides whether the
     * tab bar is shown, and its course list must be non-empty for getCourse to work.
     */
    SubjectCourses courseState;
    @ViewInject(id = R.id.switch_tab)
    SwitchTabView switchTab;
    /**
     * Set by each loadData call from the first course; the listeners and the load task read it for
     * logging and navigation.
     */
    int courseId;
    @ViewInject(id = R.id.tree_view)
    TreeViewList treeView;
    MarkedQuestionTreeAdapter adapter;
    @ViewInject(id = R.id.empty_tip)
    EmptyTipView emptyTip;
    @ViewInject(id = R.id.progress)
    TransparentProgressView progressView;
    String examType;
    /**
     * True until the first load task finishes; refreshIfLoaded does nothing while it is true.
     */
    boolean initialLoad;

    public MarkedQuestionsTreeView(Context context) {
        super(context);
        // The label of the second tab and of the sprint empty tip depends on the user's exam
        // level.
        examType = UserLogic.getInstance().isGaozhong2() ? "高考" : "中考";
        initialLoad = true;
        tabSwitchListener = new CourseTabSwitchListener(this);
        dataCallback = new MarkedKeypointTreeListener(this);
        itemListener = new MarkedKeypointItemListener(this);
    }

    public MarkedQuestionsTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        examType = UserLogic.getInstance().isGaozhong2() ? "高考" : "中考";
        initialLoad = true;
        tabSwitchListener = new CourseTabSwitchListener(this);
        dataCallback = new MarkedKeypointTreeListener(this);
        itemListener = new MarkedKeypointItemListener(this);
    }

    public MarkedQuestionsTreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        examType = UserLogic.getInstance().isGaozhong2() ? "高考" : "中考";
        initialLoad = true;
        tabSwitchListener = new CourseTabSwitchListener(this);
        dataCallback = new MarkedKeypointTreeListener(this);
        itemListener = new MarkedKeypointItemListener(this);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(R.layout.misc_view_marked_question_tree, this, true);
        ViewInjector.injectViews(this, this);
    }

    public final void initTabs(int index) {
        if (getDelegate() != null) {
            // The hosting context's count value is used as the subject id, matching what the load
            // task reads.
            subject = SubjectManager.getInstance().findUserSubjectById(getDelegate().getCount());
            courseState = SubjectManager.getInstance().getSubjectSelection(subject);
            if (!CollectionUtils.isEmpty(getCourses())) {
                adapter = new MarkedQuestionTreeAdapter(getActivity(), getActions(), itemListener);
                // A filtered selection gets two tabs, with index 0 for sync and index 1 for the
                // exam/sprint tab; otherwise the tab bar is hidden and -1 loads without any tab.
                if (courseState.filtered) {
                    switchTab.setTexts(new String[]{"同步", examType});
                    switchTab.setDelegate(tabSwitchListener);
                    boolean sprintOn = getCourse().isSprint();
                    // without a requested tab, open the one matching the current course
                    if (index < 0) {
                        index = sprintOn ? 1 : 0;
                    }
                    switchTab.set(index);
                } else {
                    switchTab.setVisibility(View.GONE);
                    loadData(-1);
                }
            }
        }
    }

    private KeypointActionButton.Action[] getActions() {
        return new KeypointActionButton.Action[]{KeypointActionButton.Action.BROWSE};
    }

    public final void refreshIfLoaded() {
        if (!initialLoad) {
            refresh();
        }
    }

    public final void enableSprint() {
        // Forces the sprint selection on, then loads through tab 1, which may open the subject
        // choice dialog if several courses match.
        courseState = SubjectManager.getInstance().resolveSubjectSelection(subject, UserSubject.SPRINT_ON);
        loadData(1);
    }

    private List<Course> getCourses() {
        return courseState.courses;
    }

    final Course getCourse() {
        // Only the first course of the selection is used; an empty list would throw here.
        return getCourses().get(0);
    }

    final BaseActivity getActivity() {
        // Returns null when the view is not hosted by a BaseActivity, and callers such as the item
        // listener use the result directly.
        return getContext() != null && getContext() instanceof BaseActivity ? (BaseActivity) getContext() : null;
    }

    final IntProvider getDelegate() {
        return getContext() != null && getContext() instanceof IntProvider ? (IntProvider) getContext() : null;
    }

    public final void refresh() {
        if (courseState.filtered) {
            loadData(switchTab.getCurrentIndex());
        } else {
            loadData(-1);
        }
    }

    public int getCurrentIndex() {
        // -1 signals that no tab is in use.
        return courseState.filtered ? switchTab.getCurrentIndex() : -1;
    }

    final void loadData(int index) {
        if (index != -1) {
            // tab 1 is the sprint tab
            boolean sprint = index == 1;
            // The selection is only re-resolved when the requested tab differs from the current
            // course's sprint state.
            if (sprint != getCourse().isSprint()) {
                courseState = SubjectManager.getInstance().resolveSubjectSelection(subject, sprint
                        ? UserSubject.SPRINT_ON : UserSubject.SPRINT_OFF);
            }
            // A sprint selection with several courses asks the user to choose a subject instead of
            // loading, so nothing else changes in that case.
            if (sprint && getCourses().size() > 1) {
                if (getDelegate() == null) {
                    return;
                }
                getActivity().getDelegate().showDialog(SubjectChoiceConfig.class, null);
                return;
            }
        }
        courseId = getCourse().getId();
        if (getDelegate() != null) {
            // The tab bar stays disabled until the load task's UI step re-enables it, which blocks
            // overlapping tab switches.
            switchTab.setEnabled(false);
            treeView.setVisibility(View.GONE);
            emptyTip.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            if (adapter != null) {
                // The old adapter is cleared and detached so stale rows are not shown while the
                // new data loads.
                adapter.clearCache();
                treeView.setAdapter(null);
            }
            new MarkedKeypointLoadTask(this, courseId).execute();
        }
    }

    /**
     * Prunes bottom-up: each child's subtree is filtered before this node's own children array is
     * replaced, so the filter sets counts at every level. A node with null children is left as it
     * is.
     */
    final void filterChildren(QKeypoint keypoint, ItemFilter<QKeypoint> filter) {
        if (keypoint.getChildren() != null) {
            for (QKeypoint child : keypoint.getChildren()) {
                filterChildren(child, filter);
            }
            List<QKeypoint> children = new ArrayList<QKeypoint>(Arrays.asList(keypoint.getChildren()));
            CollectionUtils.filter(children, filter);
            keypoint.setChildren(children.toArray(new QKeypoint[children.size()]));
        }
    }

    private IndexListener tabSwitchListener;

    /**
     * The load task installs this on the adapter once the data arrives.
     */
    ActionListener dataCallback;

    private MarkedQuestionTreeDelegate itemListener;

    @Override
    public final void applyTheme() {
        super.applyTheme();
        // Besides the inherited theming, the tab shadow's background is set again whenever the
        // theme is applied.
        getThemePlugin().applyBackground(this, R.id.tab_shadow, R.drawable.shadow_down);
    }
}
