/*
 * Lets the user browse the questions of one keypoint, which is parsed from the "keypoint" intent
 * extra, and remembers the last viewed index for each course, record source and keypoint id
 * through QuestionRecordHelper.getInstance(). getInitialPosition reads that record when paging
 * starts, and onPause writes it back. A SlidingMenu wraps a SolutionSlidingView. Each page
 * selection or panel toggle calls updateSlidingMenu, which turns sliding on only on the last pager
 * page. The menu's reset callback either relaunches the activity with the same extras or goes back
 * to the first page. Subclasses supply the record type and record source.
 */
package com.vallenix.android.s.question.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.vallenix.android.gaozhong.ui.question.SolutionSlidingView;
import com.vallenix.android.s.data.keypoint.Keypoint;
import com.gaokao.shensoiagpwioqetwt.R;
import com.slidingmenu.lib.SlidingMenu;

import unnamed.ExercisePagerFragment;
import unnamed.HomeworkSolutionFragment;
import unnamed.InputTagUtil;
import unnamed.JsonUtil;
import unnamed.LogUtils;
import unnamed.MenuClosedCallback;
import unnamed.MenuOpenedCallback;
import unnamed.NavigationAction;
import unnamed.PageSeekDialog;
import unnamed.PageSeekListener;
import unnamed.QuestionMoreDialog;
import unnamed.QuestionPagerFragment;
import unnamed.QuestionRecordHelper;
import unnamed.SlidingMenuHost;
import unnamed.SolutionDataProvider;
import unnamed.ThemeUtils;

public abstract class KeypointBrowseActivity extends QuestionIdBrowseActivity implements SlidingMenuHost {

    SlidingMenu slidingMenu;
    public Keypoint keypoint;

    private SolutionSlidingView solutionView;
    private QuestionRecordHelper browseRecorder = QuestionRecordHelper.getInstance();

    boolean restarting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keypoint must be loaded before super.onCreate, because the base class may query the
        // recorded position, which reads keypoint; if it cannot be parsed, the activity finishes
        // before this class's own setup runs.
        if (!loadKeypoint()) {
            // super.onCreate must still run on the failure path, because an Activity that skips it
            // throws when it is created; finish then closes the activity before any menu setup.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        super.onCreate(savedInstanceState);

        solutionView = new SolutionSlidingView(this);
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(1);
        // The touch mode starts as 2, the same value updateSlidingMenu uses when sliding is
        // disabled, so the menu stays locked until a page selection enables it.
        slidingMenu.setTouchModeAbove(2);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.6f);
        slidingMenu.a(this, 1, ThemeUtils.getColorId(this, R.color.bg_003));
        slidingMenu.setMenu(solutionView);
        // While the menu is open, InputTagUtil cache state is applied as true, and closing it
        // applies false.
        slidingMenu.setOnOpenedListener(new MenuOpenedCallback() {
            @Override
            public void onOpened() {
                InputTagUtil.applyCacheState(true);
            }
        });
        slidingMenu.setOnClosedListener(new MenuClosedCallback() {
            @Override
            public void onClosed() {
                InputTagUtil.applyCacheState(false);
            }
        });
    }

    /**
     * Returns false when the extra fails to parse, which is logged, or when parsing yields null;
     * onCreate then finishes the activity.
     */
    protected boolean loadKeypoint() {
        try {
            keypoint = JsonUtil.fromJson2(getIntent().getStringExtra("keypoint"), Keypoint.class);
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(this, "", e);
            return false;
        }
        return (keypoint != null);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // When reset has flagged a relaunch, index 0 is saved so the new instance opens on the
        // first question. The flag is cleared afterwards so the next pause records the real index.
        int lastIndex = restarting ? 0 : getCurrentIndex();
        // Nothing is saved before a pager adapter exists or without a keypoint.
        if (null != pagerAdapter && null != keypoint) {
            browseRecorder.saveRecord(getCourseId(),
                    getRecordSource(),
                    keypoint.getId(),
                    lastIndex);
        }
        restarting = false;
    }

    @Override
    protected final void onFragmentAttached(Fragment fragment) {
        if (fragment instanceof HomeworkSolutionFragment) {
            HomeworkSolutionFragment solution = ((HomeworkSolutionFragment) fragment);
            // The parent fragment must be an ExercisePagerFragment, or this cast throws; the
            // solution page reads its data from that parent's panel delegate.
            solution.setDataProvider(((ExercisePagerFragment) fragment.getParentFragment()).getPanelDelegate());
        }
    }

    @Override
    protected final Fragment createFragment(int position, boolean hidePagetitle, SolutionDataProvider dataProvider, long timestampForBlur) {
        return HomeworkSolutionFragment.newInstance(position, hidePagetitle, dataProvider, timestampForBlur);
    }

    @Override
    public final SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /**
     * When enabled, touch mode becomes 1, the solution view is bound in BROWSE mode with the
     * "from" extra (default 0), and the current QuestionPagerFragment's inner pager is passed to
     * slidingMenu.b when its page index is the last item id, and to slidingMenu.a otherwise. When
     * disabled, only the touch mode is reset to 2.
     */
    private void updateSlidingMenu() {
        if (isSlidingEnabled()) {
            slidingMenu.setTouchModeAbove(1);
            SolutionSlidingView.bindDelegate(solutionView, slidingCallback);
            solutionView.bindSolution(getRecordType(), SolutionSlidingView.Mode.BROWSE, getIntent().getIntExtra("from", 0));

            Fragment fragment = pagerAdapter.createFragment(pager);
            if (fragment instanceof QuestionPagerFragment) {
                ViewPager v = ((QuestionPagerFragment) fragment).getPager();
                if (v != null) {
                    if (((QuestionPagerFragment) fragment).getPageIndex() == getItemIds().size() - 1) {
                        slidingMenu.b(v);
                    } else {
                        slidingMenu.a(v);
                    }
                }
            }
        } else {
            slidingMenu.setTouchModeAbove(2);
        }
    }

    @Override
    public final boolean isSlidingEnabled() {
        return isLastPage(pager.getCurrentItem());
    }

    /**
     * For example, with 5 pages, position 4 is last and gives true. A single page gives false even
     * at position 0, and a pager without an adapter also gives false.
     */
    protected boolean isLastPage(int currentPosition) {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            int pagerSize = adapter.getCount();
            if (currentPosition == pagerSize - 1 && pagerSize > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Because this is static, reset binds to this version, which returns false, so reset goes back
     * to page 0 instead of relaunching.
     */
    protected static boolean shouldRestartOnReturn() {
        return false;
    }

    @Override
    protected int getInitialPosition() {
        // An out-of-range stored index is not checked here; QuestionIdBrowseActivity.loadQuestions
        // replaces it with 0.
        return (keypoint == null) ? 0 : browseRecorder.queryRecord(getCourseId(), getRecordSource(), keypoint.getId());
    }

    @Override
    protected void selectPage(int position) {
        super.selectPage(position);
        updateSlidingMenu();
    }

    @Override
    protected final void onPanelToggled(int position, boolean triggeredBySolutionPage) {
        super.onPanelToggled(position, triggeredBySolutionPage);
        updateSlidingMenu();
    }

    @Override
    public final void onPageSelected(int position) {
        super.onPageSelected(position);
        // The value getQuestionAt returns for the current index is passed with the selected
        // position, -1 and the activity name to build the correction dialog's arguments.
        int index = getQuestionAt(getCurrentIndex());
        Bundle args = QuestionMoreDialog.createCorrectionArguments(getCourseId(), index, position, -1, getActivityName());
        delegate.showDialog(QuestionMoreDialog.class, args);
    }

    /**
     * Opens a page-seek dialog from the question count, the current index and the given index; the
     * position the user picks goes to selectQuestion. Nothing happens while the pager has no
     * adapter.
     */
    public final void showSolutionDialog(int currentIndex) {
        if (null != pager.getAdapter()) {
            Bundle args = PageSeekDialog.newArguments(getQuestionCount(), getCurrentIndex(), currentIndex);
            delegate.showDialog(PageSeekDialog.class, args)
                    .setListener(new PageSeekListener() {
                @Override
                public void onPageSelected(int position) {
                    selectQuestion(position);
                }
            });
        }
    }

    protected abstract String getRecordType();

    protected abstract String getRecordSource();

    /**
     * reset calls slidingMenu.a() and clears positionRanges. The relaunch path sets restarting so
     * onPause saves index 0, then starts the same concrete class with the course id, the keypoint
     * JSON and "from" (default -1), and finishes this instance.
     */
    private NavigationAction slidingCallback = new NavigationAction() {
        @Override
        public void reset() {
            boolean restart = shouldRestartOnReturn();
            slidingMenu.a();
            if (positionRanges != null) {
                positionRanges.clear();
            }
            if (restart) {
                restarting = true;
                Intent intent = new Intent(KeypointBrowseActivity.this, KeypointBrowseActivity.this.getClass());
                intent.putExtra("course_id", getCourseId());
                keypoint.getId();
                intent.putExtra("keypoint", keypoint.writeJson());
                intent.putExtra("from", getIntent().getIntExtra("from", -1));
                startActivity(intent);
                finish();
            } else {
                pager.setCurrentItem(0);
            }
        }
    };
}
