/*
 * Shows a course's keypoint tree in a TreeViewList, with a quick-exercise header and a GiantsView
 * footer that stay collapsed until the course config turns them on. Subclasses inflate their
 * layout and call initHeaderFooter. Later they call loadCourseConfig and setKeypoints.
 * setKeypoints rebuilds the adapter on every call and reapplies the remembered checked ids and any
 * saved scroll position. restoreState captures the current scroll position for that rebuild, and
 * resetSelectionSilently makes it skip one capture. Tree and row callbacks record checked ids and
 * open exercise or browse screens.
 */
package com.vallenix.android.s.ui.practice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.activity.guide.QuickExerciseGuideActivity;
import com.vallenix.android.gaozhong.api.question.CreateExerciseApi;
import com.vallenix.android.gaozhong.ui.treeview.TreeViewList;
import com.vallenix.android.s.activity.practice.GiantsActivity;
import com.vallenix.android.s.data.keypoint.Keypoint;
import com.vallenix.android.s.data.practice.CourseConfigInfo;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.List;

import unnamed.ActionListener;
import unnamed.ActivityNavigator;
import unnamed.CourseConfigListApi;
import unnamed.FrogLogger;
import unnamed.GiantsListener;
import unnamed.GiantsView;
import unnamed.GiantsClickListener;
import unnamed.IntentLaunchers;
import unnamed.KeypointListManager;
import unnamed.CourseKeypointTreeAdapter;
import unnamed.KeypointTreeDelegate;
import unnamed.LoadingController;
import unnamed.LogUtils;
import unnamed.QuickExerciseView;
import unnamed.StudyPrefs;
import unnamed.TextViewUtils;
import unnamed.ToastUtils;
import unnamed.ViewInject;

public class PracticeCourseKeypointTreeView extends PracticeCourseBaseView {

    // 处于header位置
    QuickExerciseView quickExerciseView;

    // 处于footer位置
    GiantsView giantsView;

    @ViewInject(R.id.tree_view)
    protected TreeViewList treeView;

    /**
     * Stays null until the first setKeypoints with a non-null list, and is replaced on every later
     * call; treeCallback reads selected ids from it.
     */
    CourseKeypointTreeAdapter adapter = null;

    // 状态保存和还原相关变量
    private int[] savedState = null;
    /**
     * One-shot flag. When it is set, the next restoreState clears it instead of capturing, so a
     * position dropped by resetSelectionSilently is not captured again.
     */
    private boolean skipRefresh = false;

    // 元素选中状态保存
    List<Integer> checkedIds;

    public PracticeCourseKeypointTreeView(Context context) {
        super(context);
    }

    public PracticeCourseKeypointTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PracticeCourseKeypointTreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Scrolls to the first row and drops the saved position, so the next setKeypoints does not
     * jump back to the old spot.
     */
    public void clearSelection() {
        treeView.setSelection(0);
        savedState = null;
    }

    /**
     * The flag is set after clearSelection, so the following restoreState keeps savedState null
     * instead of capturing the position just reset to.
     */
    public void resetSelectionSilently() {
        clearSelection();
        skipRefresh = true;
    }

    /**
     * Captures the tree's current scroll position into savedState for the next setKeypoints to
     * reapply. If skipRefresh is set, it only clears the flag and captures nothing.
     */
    public void restoreState() {
        if (skipRefresh) {
            skipRefresh = false;
        } else {
            savedState = KeypointListManager.getInstance().saveScrollPosition(treeView);
        }
    }

    /**
     * Needs treeView already injected. Subclasses call it from initAttributes, before any adapter
     * is set. Both views start inactive, and loadCourseConfig is what activates them.
     */
    protected void initHeaderFooter() {
        quickExerciseView = new QuickExerciseView(getContext());
        quickExerciseView.setActive(false);
        treeView.addHeaderView(quickExerciseView);
        // A height of one pixel keeps the header in the list while visually collapsing it.
        // loadCourseConfig widens it to WRAP_CONTENT when the course has a TYPE_QUICK entry.
        quickExerciseView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
        quickExerciseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrogLogger.getInstance().logCourseClick(getCourseId(), "KeypointTrees", "quickExercise");

                // 判断quickExerciseGuideView是否要显示.
                if (!StudyPrefs.getInstance().isQuickExerciseGuideShown()) {
                    // The guide screen opens until StudyPrefs reports it was shown. After that, a
                    // tap creates the exercise directly.
                    IntentLaunchers.startCourseActivity(getContext(), QuickExerciseGuideActivity.class, getCourseId());
                } else {
                    IntentLaunchers.startCreateExercise(getContext(), getCourseId(), CreateExerciseApi.CreateExerciseForm.genKeypointForm(0), -1);
                }
            }
        });

        giantsView = new GiantsView(getContext());
        giantsView.setActive(false);
        treeView.addFooterView(giantsView);
    }

    /**
     * Cached and fresh config results run the same handling. It finds the first entry whose course
     * id matches the current course and applies it. If no entry matches, the header and footer
     * keep whatever state they had.
     */
    protected void loadCourseConfig() {
        CourseConfigListApi api = new CourseConfigListApi() {
            @Override
            protected void onCacheLoaded(Object result) {
                List<CourseConfigInfo> configInfoList = (List<CourseConfigInfo>) result;
                for (CourseConfigInfo configInfo : configInfoList) {
                    if (configInfo.getCourseId() == delegate.getCourse().getId()) {
                        boolean hasQuickConfig = false;
                        boolean hasGiantConfig = false;
                        for (CourseConfigInfo.TypeName typeNamePair : configInfo.getTypeNamePairList()) {
                            if (typeNamePair.getType().equals(CourseConfigInfo.TypeName.TYPE_QUICK)) {
                                quickExerciseView.titleView.setText(typeNamePair.getName());
                                quickExerciseView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                                quickExerciseView.setActive(true);
                                hasQuickConfig = true;
                            } else if (typeNamePair.getType().equals(CourseConfigInfo.TypeName.TYPE_GAINT)) {
                                giantsView.titleView.setText(typeNamePair.getName());
                                giantsView.setOnClickListener(new GiantsClickListener(giantsView));
                                giantsView.setDelegate(giantsListener);
                                giantsView.setActive(true);
                                hasGiantConfig = true;
                            }
                        }

                        // The reset is needed because an earlier callback may have activated the
                        // view. For example, if the cached config had TYPE_QUICK and the fresh one
                        // lacks it, onSuccess collapses the header back to one pixel.
                        if (!hasQuickConfig) {
                            quickExerciseView.setActive(false);
                            quickExerciseView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
                        }
                        if (!hasGiantConfig) {
                            giantsView.setActive(false);
                        }
                        // Theme is reapplied after the active states change, so both views are
                        // restyled to match them.
                        quickExerciseView.applyTheme();
                        giantsView.applyTheme();
                        break;
                    }
                }
            }

            @Override
            protected void onSuccess(Object result) {
                List<CourseConfigInfo> configInfoList = (List<CourseConfigInfo>) result;
                for (CourseConfigInfo configInfo : configInfoList) {
                    if (configInfo.getCourseId() == delegate.getCourse().getId()) {
                        boolean hasQuickConfig = false;
                        boolean hasGiantConfig = false;
                        for (CourseConfigInfo.TypeName typeNamePair : configInfo.getTypeNamePairList()) {
                            if (typeNamePair.getType().equals(CourseConfigInfo.TypeName.TYPE_QUICK)) {
                                quickExerciseView.titleView.setText(typeNamePair.getName());
                                quickExerciseView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                                quickExerciseView.setActive(true);
                                hasQuickConfig = true;
                            } else if (typeNamePair.getType().equals(CourseConfigInfo.TypeName.TYPE_GAINT)) {
                                giantsView.titleView.setText(typeNamePair.getName());
                                giantsView.setOnClickListener(new GiantsClickListener(giantsView));
                                giantsView.setDelegate(giantsListener);
                                giantsView.setActive(true);
                                hasGiantConfig = true;
                            }
                        }

                        if (!hasQuickConfig) {
                            quickExerciseView.setActive(false);
                            quickExerciseView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
                        }
                        if (!hasGiantConfig) {
                            giantsView.setActive(false);
                        }
                        quickExerciseView.applyTheme();
                        giantsView.applyTheme();
                        break;
                    }
                }

            }
        };

        api.call((LoadingController) null);
    }

    /**
     * Returned through keypointListener.isAnswerCountVisible; PracticeCourseSyncMainView overrides
     * it to false.
     */
    protected boolean isQuickEntryEnabled() {
        return true;
    }

    /**
     * A null list leaves the current adapter in place; subclasses pass nullToEmpty lists, so they
     * always rebuild. The old adapter is detached first. Scroll is restored only after the new
     * adapter is attached, because the position applies to the new rows.
     */
    protected void setKeypoints(List<Keypoint> keypoints) {
        if (keypoints != null) {
            FrogLogger.getInstance().logCourseNightEvent(getThemePlugin().getTheme() == ThemePlugin.THEME.NIGHT, getCourseId(), "KeypointTrees", "enter");
            treeView.setAdapter((ListAdapter) null);
            adapter = new CourseKeypointTreeAdapter(getContext(), keypointListener);
            adapter.setActionListener(treeCallback);
            adapter.setKeypointsAndChecked(keypoints, checkedIds);
            treeView.setAdapter(adapter);
            if (savedState != null) {
                KeypointListManager.getInstance().restoreScrollPosition(treeView, savedState);
            }
        }
    }

    /**
     * Adapter delegate. It reports the course id as the phase id and routes the two row actions.
     * For a disabled row, either action shows a course-level tip toast instead of navigating.
     */
    private KeypointTreeDelegate keypointListener = new KeypointTreeDelegate() {

        @Override
        public int getPhaseId() {
            return getCourseId();
        }

        @Override
        public boolean isAnswerCountVisible() {
            return isQuickEntryEnabled();
        }

        @Override
        public void onPracticeChecked(Keypoint keypoint, boolean disabled) {
            if (disabled) {
                ToastUtils.showToast(TextViewUtils.getLevelString(getCourseId(), getContext(), R.string.practice_disable_tip));
            } else {
                FrogLogger.getInstance().logCourseTreePointClick(keypoint.getId(), getCourseId(), "KeypointTrees", "exercise");
                // Any exception from building the form or launching the screen is logged and
                // swallowed, so a failed tap leaves the view unchanged.
                try {
                    IntentLaunchers.startCreateExercise(getContext(),
                            getCourseId(),
                            CreateExerciseApi.CreateExerciseForm.genKeypointForm(
                                    keypoint.getId(),
                                    keypoint.getRequestNum(),
                                    delegate.getKeypointTree().getId()),
                            2);
                } catch (Exception e) {
                    LogUtils.logErrorWithThrowable(PracticeCourseKeypointTreeView.this, "", e);
                }
            }
        }

        @Override
        public void onBrowseChecked(Keypoint keypoint, boolean disabled) {
            if (disabled) {
                ToastUtils.showToast(TextViewUtils.getLevelString(getCourseId(), getContext(), R.string.practice_disable_tip));
            } else {
                ActivityNavigator.startGiantSolution(getContext(), getCourseId(), keypoint, -1);
            }
        }
    };

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundVariant(treeView, R.color.bg_002);
    }

    /**
     * Both actions log the same click and re-read the selected ids from the adapter, so the next
     * rebuild keeps them checked.
     */
    private ActionListener treeCallback = new ActionListener() {
        @Override
        public void onPrimary() {
            FrogLogger.getInstance().logCourseClick(getCourseId(), "KeypointTrees", "tree");
            checkedIds = KeypointListManager.getInstance().getSelectedIds(adapter);
        }

        @Override
        public void onSecondary() {
            FrogLogger.getInstance().logCourseClick(getCourseId(), "KeypointTrees", "tree");
            checkedIds = KeypointListManager.getInstance().getSelectedIds(adapter);
        }
    };

    /**
     * Attached to the footer by loadCourseConfig through setDelegate, only when a TYPE_GAINT entry
     * exists.
     */
    GiantsListener giantsListener = new GiantsListener() {

        @Override
        public void onGiantsClick() {
            FrogLogger.getInstance().logCourseClick(getCourseId(), "KeypointTrees", "comprehensiveQuestionsView");
            ActivityNavigator.startCourseActivity(getContext(), GiantsActivity.class, getCourseId());
        }
    };

}
