/*
 * Shows past exam papers for one course and grade, split over two tabs, with a search fragment on
 * top. onCreate parses the group from the intent, creates or reuses the tagged fragments, picks
 * the starting tab from the intent or a saved preference, and starts PaperListLoadTask.
 * distributePapers takes a paper list, stores it, and splits it into the two tab lists. Papers are
 * split by paper type when type is 1, or by semester within the grade when type is 2. It gives
 * those lists to the added tab fragments, then runs PaperMetasLoadTask, whose callback calls
 * refreshTabs. The user metadata map is created lazily, keyed by paper id, and shared with the
 * fragments through the PaperListHost methods.
 */
package com.vallenix.android.s.activity.paper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckedTextView;

import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.data.frog.PaperFrogData;
import com.vallenix.android.s.data.paper.Paper;
import com.vallenix.android.s.data.paper.PaperGroup.GroupTuple;
import com.vallenix.android.s.data.paper.PaperUserMeta;
import com.vallenix.android.s.data.paper.Semester;
import com.vallenix.android.s.ui.paper.PaperBar;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.CollectionUtils;
import unnamed.FrogLogger;
import unnamed.AppPreferences;
import unnamed.JsonUtil;
import unnamed.LevelIndexPapersFragment;
import unnamed.LogUtils;
import unnamed.PaperListHost;
import unnamed.PaperListLoadTask;
import unnamed.PaperLoadListener;
import unnamed.PaperMetasLoadTask;
import unnamed.PaperSearchFragment;
import unnamed.PaperUserMetasApi;
import unnamed.PaperUtils;
import unnamed.UserLogic;
import unnamed.ViewClickAction;
import unnamed.ViewInject;
import unnamed.VersionUtils;

/**
 * 历次真题列表，为学段、年级、类别筛选的结果
 *
 * @see GroupTuple
 */
public class PaperListActivity extends BaseActivity implements PaperListHost {

    /**
     * Tab bar whose clicks and search action go to switchListener.
     */
    @ViewInject(id = R.id.title_bar)
    private PaperBar titleBar;

    /**
     * From the "type" extra, default 0. A value of 1 splits by paper type and 2 by semester; any
     * other value leaves both tab lists empty after distributePapers.
     */
    private int type;

    /**
     * Parsed from the "group_tuple" JSON extra; supplies the course id, grade id and combination
     * used for loading, logging and the saved tab index.
     */
    GroupTuple groupTuple;
    private Map<Integer, PaperUserMeta> paperUserMetas;
    /**
     * Replaced as a whole by distributePapers and returned by getPapersForIndex(-1).
     */
    private List<Paper> papers;   // all papers
    /**
     * Passed to PaperMetasLoadTask and to PaperUtils.stopGroupsContaining in setGrade.
     */
    private Map<List<Integer>, PaperUserMetasApi> tabCache;

    private ViewClickAction switchListener = new ViewClickAction() {
        @Override
        public void onViewClick(View view) {
            // The clicked view's tag must be the Integer tab index, or this cast fails.
            termIndex = (Integer) view.getTag();
            final int clickedIndex = termIndex;
            if (tabFragments != null) {
                for (int i = 0; i < tabFragments.length; ++i) {
                    if (tabFragments[i] != null) {
                        if (clickedIndex == i) {
                            fragmentManager.beginTransaction().show(tabFragments[i]).commit();
                            // Saved per course and grade so onCreate can restore the tab when the
                            // intent gives no index.
                            AppPreferences.getInstance().setPaperListTabIndex(
                                    groupTuple.getCourseId(), groupTuple.getGradeId(), clickedIndex);
                        } else {
                            fragmentManager.beginTransaction().hide(tabFragments[i]).commit();
                        }
                    }
                }
            }
            // frog logger
            FrogLogger.getInstance().logPhaseClick(getActivityName(), "termSwitch");
        }

        @Override
        public void setSelectedState(boolean isChecked) {

        }

        @Override
        public void bindCheckedView(CheckedTextView view) {
            FrogLogger.getInstance().logPhaseClick(getActivityName(), "search");
            fragmentManager.beginTransaction().show(searchFragment).commit();
            if (tabFragments != null && termIndex >= 0 && termIndex < tabFragments.length) {
                tabFragments[termIndex].resetIndexer();
            }
        }
    };

    /**
     * Static, so every instance of this activity shares one cached pool for metadata loading.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    // 缓存列举的数据 index-list for inner caches
    private Map<Integer, List<Paper>> papersByTerm;

    FragmentManager fragmentManager;
    PaperSearchFragment searchFragment;
    /**
     * Slot i shows papersByTerm entry i; both are fixed at two.
     */
    LevelIndexPapersFragment[] tabFragments;
    /**
     * Current tab, set from the intent, the saved preference or a tab click.
     */
    int termIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If parsing fails, the activity finishes before any view or fragment is set up.
        try {
            groupTuple = JsonUtil.fromJson2(getIntent().getStringExtra("group_tuple"), GroupTuple.class);
            type = getIntent().getIntExtra("type", 0);
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(this, "", e);
            finish();
            return;
        }

        titleBar.setDelegate(switchListener);
        titleBar.setTabs(PaperUtils.getTabNames(type, groupTuple.getGradeId()));

        papersByTerm = new HashMap<Integer, List<Paper>>();
        // Both lists are created up front so distributePapers can clear and fill them without null
        // checks.
        for (int i = 0; i < 2; i++) {
            papersByTerm.put(i, new ArrayList<Paper>());
        }
        papers = new ArrayList<Paper>();

        tabCache = new HashMap<List<Integer>, PaperUserMetasApi>();

        fragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager already holds the tagged fragment, so it is reused
        // instead of adding a second one.
        Fragment fragment = fragmentManager.findFragmentByTag("tag_search");
        if (fragment != null) {
            searchFragment = (PaperSearchFragment) fragment;
        } else {
            searchFragment = new PaperSearchFragment();
            fragmentManager.beginTransaction().replace(android.R.id.content, searchFragment, "tag_search").commit();
        }
        // The search fragment starts hidden whether it was reused or new.
        fragmentManager.beginTransaction().hide(searchFragment).commit();
        tabFragments = new LevelIndexPapersFragment[2];
        // Runs for index 1, then 0; only tab 1 is hidden, so tab 0 is visible at first.
        for (int index = 1; index >= 0; index--) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            Fragment tmpFragment = fragmentManager.findFragmentByTag("tag_tab_" + index);
            if (tmpFragment != null) {
                tabFragments[index] = (LevelIndexPapersFragment) tmpFragment;
            } else {
                tabFragments[index] = LevelIndexPapersFragment.newInstance(bundle);
                fragmentManager.beginTransaction().add(R.id.frame_container, tabFragments[index],
                        "tag_tab_" + index).commit();
            }
            if (index != 0)
                fragmentManager.beginTransaction().hide(tabFragments[1]).commit();
        }
        // Runs the queued commits now so the fragments are attached before later code checks
        // isAdded on them.
        fragmentManager.executePendingTransactions();

        // -1 means the intent gave no index, so the preference saved by switchListener is used.
        int tempIndex = getIntent().getIntExtra("index", -1);
        if (tempIndex == -1) {
            tempIndex = AppPreferences.getInstance().getPaperListTabIndex(
                    groupTuple.getCourseId(), groupTuple.getGradeId());
        }
        termIndex = tempIndex;
        titleBar.setChecked(termIndex);

        PaperFrogData data = PaperFrogData.eventPaperListTermFrogData(groupTuple.getGradeId(),
                groupTuple.getCourseId(), termIndex, getActivityName(), "enter");
        FrogLogger.getInstance().logFrogData(data);

        // Loads papers for this course, grade and combination.
        PaperListLoadTask task = new PaperListLoadTask(this,
                groupTuple.getCourseId(), groupTuple.getGradeId(), groupTuple.getCombination());
        task.execute();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.paper_activity_paper_list;
    }

    /**
     * Left empty; the enter event is logged in onCreate with grade, course and term.
     */
    @Override
    protected final void logActivityEnter() {

    }

    @Override
    public final String getActivityName() {
        return "Finals";
    }

    /**
     * Created on first use so callers never get null.
     */
    @Override
    public final Map<Integer, PaperUserMeta> getUserMetas() {
        if (paperUserMetas == null) {
            paperUserMetas = new HashMap<Integer, PaperUserMeta>();
        }
        return paperUserMetas;
    }

    @Override
    public final void updateUserMeta(PaperUserMeta meta) {
        // getUserMetas never returns null, so the meta check is the real guard.
        if (getUserMetas() != null && meta != null) {
            getUserMetas().put(meta.getPaperId(), meta);
            refreshTabs();
        }
    }

    @Override
    public final void setGrade(int gradeId) {
        PaperUtils.stopGroupsContaining(tabCache, gradeId);
    }

    /**
     * Static and given the activity. An empty list changes nothing, and the previous lists and
     * fragments stay as they were.
     */
    public static void distributePapers(PaperListActivity activity, List papers) {
        if (!CollectionUtils.isEmpty(papers)) {
            activity.papers = papers;
            for (int i = 0; i < 2; i++) {
                activity.papersByTerm.get(i).clear();
            }
            if (activity.type == 1) {
                // 按试卷类型分到两个标签页，顺序由用户设置决定
                int[] tabByType = new int[3];
                // When true, type 2 papers go to tab 0 and type 1 papers to tab 1. Otherwise type
                // 1 goes to tab 0 and type 2 to tab 1.
                boolean secondTypeFirst = UserLogic.getInstance().isGaozhong2();
                tabByType[2] = secondTypeFirst ? 0 : 1;
                tabByType[1] = secondTypeFirst ? 1 : 0;
                for (Paper paper : activity.papers) {
                    activity.papersByTerm.get(tabByType[paper.getType()]).add(paper);
                }
            } else if (activity.type == 2) {
                // 按当前年级下的学期分组
                int gradeId = activity.groupTuple.getGradeId();
                // semesterIds keeps the order in which each semester of this grade was first seen.
                Map<Integer, List<Paper>> papersBySemester = new HashMap<Integer, List<Paper>>();
                List<Integer> semesterIds = new ArrayList<Integer>();
                for (Paper paper : activity.papers) {
                    if (paper != null) {
                        Semester[] semesters = paper.getSemesters();
                        if (semesters != null) {
                            for (Semester semester : semesters) {
                                // Only the paper's first semester in this grade counts; the break
                                // keeps each paper in one semester list.
                                if (semester.getGradeId() == gradeId) {
                                    int semesterId = semester.getId();
                                    if (!papersBySemester.containsKey(semesterId)) {
                                        semesterIds.add(semesterId);
                                        papersBySemester.put(semesterId, new ArrayList<Paper>());
                                    }
                                    papersBySemester.get(semesterId).add(paper);
                                    break;
                                }
                            }
                        }
                    }
                }
                // With exactly two semesters the ids are sorted and the lower one goes to tab 0.
                // For example, ids 7 then 4 sort to [4, 7], so semester 4 fills tab 0. With three
                // or more, both tabs stay empty.
                if (semesterIds.size() == 2) {
                    Collections.sort(semesterIds);
                    for (int i = 0; i < 2; i++) {
                        activity.papersByTerm.get(i).clear();
                        activity.papersByTerm.get(i).addAll(papersBySemester.get(semesterIds.get(i)));
                    }
                } else if (semesterIds.size() > 0 && semesterIds.size() < 2) {
                    // 只有一个学期时按学期id的奇偶选择标签页
                    int index = semesterIds.get(0) % 2;
                    // A lone semester goes to tab id % 2: id 5 lands on tab 1, id 4 on tab 0. The
                    // other tab stays empty.
                    activity.papersByTerm.get(index).clear();
                    activity.papersByTerm.get(index).addAll(papersBySemester.get(semesterIds.get(0)));
                }
            }

            // Only fragments already added receive their lists here.
            for (int i = 0; i < 2; i++) {
                if (activity.tabFragments[i] != null && activity.tabFragments[i].isAdded()) {
                    activity.tabFragments[i].setPapers(activity.getPapersForIndex(i));
                }
            }
            final PaperListActivity listActivity = activity;
            // Loads metadata for every paper id into the shared map and tabCache; once loaded, the
            // tabs and search are refreshed.
            PaperMetasLoadTask metaLoadTask = new PaperMetasLoadTask(activity.getUserMetas(),
                activity.tabCache, activity.collectPaperIds(), new PaperLoadListener() {
                    @Override
                    public void onLoaded() {
                        listActivity.refreshTabs();
                    }
                });
            // executeOnExecutor exists only from API 11, so older devices fall back to execute.
            if (!VersionUtils.isApiBelow11()) {
                metaLoadTask.executeOnExecutor(executor);
            } else {
                metaLoadTask.execute();
            }
        }
    }

    @Override
    public final List<Paper> getPapersForIndex(int index) {
        // -1 returns all papers, 0 and 1 return the tab lists, and any other index returns null.
        if (index == -1) {
            return papers;
        }
        if (index >= 0 && index < 2)
            return papersByTerm.get(index);
        return null;
    }

    @Override
    public final boolean isCourseSelected() {
        // True once a non-empty list has been distributed.
        return !CollectionUtils.isEmpty(papers);
    }

    @Override
    public final GroupTuple getGroupTuple() {
        return groupTuple;
    }

    @Override
    public final int getType() {
        return type;
    }

    /**
     * Walks papers, which onCreate sets to an empty list and distributePapers replaces.
     */
    private List<Integer> collectPaperIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (Paper paper : papers) {
            ids.add(paper.getId());
        }
        return ids;
    }

    final void refreshTabs() {
        // Skipped while no metadata has been loaded, so fragments are not refreshed with nothing.
        if (!CollectionUtils.isEmpty(getUserMetas())) {
            for (int i = 0; i < tabFragments.length; ++i) {
                if (tabFragments[i] != null) {
                    tabFragments[i].refreshUserMetas();
                }
            }

            if (searchFragment != null) {
                searchFragment.refreshPapers();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible search; only then does it leave the activity.
        if (searchFragment != null && searchFragment.isVisible()) {
            fragmentManager.beginTransaction().hide(searchFragment).commit();
        } else {
            super.onBackPressed();
        }
    }
}
