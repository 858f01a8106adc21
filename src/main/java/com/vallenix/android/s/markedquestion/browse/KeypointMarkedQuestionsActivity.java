/*
 * Shows the marked questions of one keypoint, which arrives as JSON in the "keypoint" intent
 * extra; the activity finishes at once if that JSON cannot be parsed. A filter type is restored
 * for this subject and keypoint on create and saved on pause. Picking a new filter from the title
 * bar's right view clears saved prefs, updates the right text and reloads the list. The list
 * reports back through setSelectedIndexes, which the filter dialog reads by position, and through
 * setSelectable, which enables or disables the filter view. A quick second tap on the title
 * scrolls the list to the top, and a one-time tip can replace the title after sustained upward
 * scrolling.
 */
package com.vallenix.android.s.markedquestion.browse;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.vallenix.android.common.data.FrogData;
import com.vallenix.android.common.exception.JsonException;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.bar.BackAndTextBar;
import com.vallenix.android.gaozhong.activity.base.CourseOrSubjectActivity;
import com.vallenix.android.s.data.Subject;
import com.vallenix.android.s.data.frog.SubjectFrogData;
import com.vallenix.android.s.markedquestion.MarkedQuestionLogic;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem.FilterType;
import com.vallenix.android.s.markedquestion.data.QKeypoint;
import com.vallenix.android.s.markedquestion.ui.MarkedQuestionsListView;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.CheckableBaseWrapperImpl;
import unnamed.ClickDebounce;
import unnamed.CollectionUtils;
import unnamed.Dimens2;
import unnamed.FilterSelectCallback;
import unnamed.FilterSelectDialog;
import unnamed.FrogLogger;
import unnamed.IntProvider;
import unnamed.JsonUtil;
import unnamed.LogUtils;
import unnamed.MarkedQuestionQuery;
import unnamed.QKeypointCache;
import unnamed.AppPreferences;
import unnamed.BroadcastRouter;
import unnamed.ProgressViewUtils;
import unnamed.SubjectManager;
import unnamed.TimeUtils;
import unnamed.ViewInject;

public class KeypointMarkedQuestionsActivity extends CourseOrSubjectActivity implements MarkedQuestionQuery, IntProvider {

    /**
     * Used to build tipScrollShownKey, so the tip preference key is tied to this class's simple
     * name.
     */
    private static final String tag = KeypointMarkedQuestionsActivity.class.getSimpleName();

    Subject subject;
    private QKeypoint keypoint;

    @ViewInject(id = R.id.title_bar)
    BackAndTextBar titleBar;

    @ViewInject(id = R.id.marked_questions_list)
    MarkedQuestionsListView marked_questionsList;

    /**
     * Stays null until the list calls setSelectedIndexes; getCountAt reads it by position.
     */
    int[] questionIds;
    FilterType filterType = FilterType.ALL;

    FilterSelectCallback filterListener = new FilterSelectCallback() {
        @Override
        public FilterType getFilterType() {
            return filterType;
        }

        @Override
        public void setFilterType(FilterType type) {
            // Choosing the type that is already active does nothing: no log, no pref clear and no
            // reload.
            if (type != KeypointMarkedQuestionsActivity.this.filterType) {
                FrogLogger.getInstance().logSubjectClick(getSubjectId(), "TreePointView/Filter", type.getFrogType());
                filterType = type;
                // The sheet id here is the keypoint id, so only prefs for this phase, subject and
                // keypoint are cleared, and this happens before the list reloads.
                MarkedQuestionLogic.clearPrefs(getPhaseId2(), getSubjectId(), getSheetId());
                refreshFilterText();
                marked_questionsList.reload((MarkedQuestionBaseItem) null);
            }
        }

        @Override
        public int getCountAt(int position) {
            // Reads questionIds through CollectionUtils.getAt at the dialog's position; the array
            // may still be null if the list has not reported yet.
            return CollectionUtils.getAt(questionIds, position);
        }
    };

    @Override
    public final int[] getSelectedIndexes() {
        // Looks the keypoint up again in the cache by course and keypoint id on every call, rather
        // than using the parsed keypoint's fields.
        return QKeypointCache.findKeypoint(getCourseId(), keypoint.getId()).getQuestionIds();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nearly every later call reads keypoint, so parsing must come first; on failure the
        // activity finishes and returns before any view is configured.
        if (!parseKeypoint()) {
            finish();
            return;
        }

        subject = SubjectManager.getInstance().findSubjectById(getSubjectId());
        // Restores the filter saved in onPause for this subject and keypoint, then syncs the
        // right-hand text with it.
        filterType = MarkedQuestionLogic.getLastFilterType(getSubjectId(), keypoint.getId());
        refreshFilterText();
        // delegate4 opens the filter dialog when the right view is tapped.
        titleBar.setDelegate(delegate4);
        titleBar.setTitle(keypoint.getName());

        titleBar.getRightView().setCompoundDrawablePadding(Dimens2.marginSmall);

        // title is seven characters wide, centered horizontally
        int textWidth = (int) titleBar.getTitleView().getPaint().measureText("汉");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                textWidth * 7, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        titleBar.getTitleView().setLayoutParams(params);

        titleBar.getTitleView().setOnTouchListener(new View.OnTouchListener() {
            private long lastClickTime;
            private int clickCount;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Only ACTION_DOWN is counted, but the listener returns true for every event, so
                // the title view consumes all of its touches.
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A tap outside the debounce window restarts the count. Two taps inside
                        // the window make clickCount 2, which scrolls to the top and resets the
                        // title, also replacing any tip text. A third quick tap makes it 3 and
                        // does nothing.
                        if (!ClickDebounce.isWithinDebounce(lastClickTime)) {
                            clickCount = 0;
                        }
                        clickCount++;
                        if (clickCount == 1) {
                            lastClickTime = System.currentTimeMillis();

                        } else if (clickCount == 2 && ClickDebounce.isWithinDebounce(lastClickTime)) {
                            FrogLogger.getInstance().logSubjectClick(getSubjectId(), getActivityName(), "2top");
                            titleBar.setTitle(subject.getName());
                            marked_questionsList.scrollToTop();
                        }
                        break;
                }
                return true;
            }
        });

        // tipScrollShown is loaded from preferences when the instance is created, before onCreate
        // runs, so the scroll listener is attached only while the tip has never been shown.
        if (!tipScrollShown) {
            marked_questionsList.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                private int scrollDirection;  //-1为up,0为idle,1为down
                private int lastFirstVisibleItem;
                private long lastScrollTime;

                {
                    scrollDirection = 0;
                    lastFirstVisibleItem = -1;
                    lastScrollTime = 0;
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    String.format("scrollState: %d", scrollState);
                    LogUtils.logTag(KeypointMarkedQuestionsActivity.this);
                    // Going idle resets direction and timer. A fling stores its start time only
                    // once, and only when the list is not moving down.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        scrollDirection = 0;
                        lastScrollTime = 0;
                    } else if (scrollState == SCROLL_STATE_FLING && scrollDirection != 1) {
                        if (lastScrollTime == 0) {
                            lastScrollTime = System.currentTimeMillis();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    String.format("%d/%d/%d", scrollDirection, lastFirstVisibleItem, lastScrollTime);
                    LogUtils.logTag(KeypointMarkedQuestionsActivity.this);
                    // lastFirstVisibleItem starts at -1, and a previous value of 0 is also
                    // skipped, so direction is tracked only after a first visible item above 0 has
                    // been seen.
                    if (lastFirstVisibleItem > 0) {
                        if (lastFirstVisibleItem > firstVisibleItem) {
                            // The tip needs a second upward step while already moving up, a
                            // recorded fling start, and TimeUtils reporting 2000 ms since that
                            // start. For example, a fling starts at t=0 and a scroll at t=2100
                            // moves the first item from 5 to 4, so the tip shows.
                            if (scrollDirection == -1 && lastScrollTime > 0 && !tipScrollShown) {
                                if (TimeUtils.isTimeElapsed(lastScrollTime, 2000)) {
                                    // Persisted so later launches skip the listener; within this
                                    // launch the flag blocks repeats.
                                    tipScrollShown = true;
                                    AppPreferences.getInstance().markTipShown(tipScrollShownKey);
                                    LogUtils.logTag(KeypointMarkedQuestionsActivity.this);
                                    titleBar.setTitle("双击返回顶部");
                                }
                            }
                            scrollDirection = -1;
                        } else if (lastFirstVisibleItem < firstVisibleItem) {
                            int last = scrollDirection;
                            scrollDirection = 1;
                        }
                    }
                    // Updated on every scroll callback so the next call can compare positions.
                    lastFirstVisibleItem = firstVisibleItem;
                }
            });
        }

        // Runs after the title and listeners are set up.
        marked_questionsList.init();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.misc_activity_keypoint_marked_questions;
    }

    @Override
    protected final FrogData createEnterData() {
        return new SubjectFrogData(getSubjectId(), "/event", "TreePointView", "enter");
    }

    @Override
    public final String getActivityName() {
        return "TreePointView";
    }

    private boolean parseKeypoint() {
        try {
            keypoint = JsonUtil.fromJson2(getIntent().getStringExtra("keypoint"), QKeypoint.class);
            return true;
        } catch (JsonException e) {
            LogUtils.logErrorWithThrowable(this, "", e);
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Order matters: dirty ids are cleared, the list restores its selection, and then the
        // saved dirty item is reset to null.
        MarkedQuestionLogic.clearDirtyQuestionIds(getSubjectId());
        marked_questionsList.restoreSelection();

        MarkedQuestionLogic.saveDirtyItem(getSubjectId(), null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the filter under the same subject and keypoint key that onCreate reads, then saves
        // the list position.
        MarkedQuestionLogic.saveLastFilterType(getSubjectId(), keypoint.getId(), filterType);
        marked_questionsList.saveLastPosition();

    }


    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyRightDrawable(titleBar.getRightView(), R.drawable.icon_filter_arrow_down);
    }

    @Override
    public final BroadcastRouter getBroadcastTargets() {
        // Adds the "got_question" route; handleBroadcast passes those intents to the list and
        // sends every other action to the superclass.
        return super.getBroadcastTargets().addRoute("got_question", this);
    }

    @Override
    public final void handleBroadcast(Intent intent) {
        if (intent.getAction().equals("got_question")) {
            marked_questionsList.onActivityResult(intent);
        } else {
            super.handleBroadcast(intent);
        }
    }

    @Override
    public void onBackPressed() {
        FrogLogger.getInstance().logEvent("TreePointView", "back");
        super.onBackPressed();
    }

    final static String tipScrollShownKey = tag + ".tip_scroll_showed";
    /**
     * Evaluated at instance creation, and set to true by the scroll listener once the tip is
     * shown.
     */
    boolean tipScrollShown = AppPreferences.getInstance().isTipShown(tipScrollShownKey);


    @Override
    public final int getSheetId() {
        // The keypoint id serves as the sheet id, which keys the prefs cleared when the filter
        // changes.
        return keypoint.getId();
    }

    final void refreshFilterText() {
        // ALL shows a fixed label; any other type shows its own name.
        if (filterType == FilterType.ALL) {
            titleBar.setRightText("筛选");
        } else {
            titleBar.setRightText(String.format("%s", filterType.getName()));
        }
    }

    private CheckableBaseWrapperImpl delegate4 = new CheckableBaseWrapperImpl() {
        @Override
        public void bindCheckedView(CheckedTextView textView) {
            FrogLogger.getInstance().logFrog(new SubjectFrogData(getSubjectId(), "/click", getActivityName(), "filter"));
            // The dialog is positioned from the checked view's center x, and filterListener lets
            // it read and change the filter.
            Bundle args = FilterSelectDialog.newArguments(ProgressViewUtils.getCenterX(textView));
            delegate.showDialog(FilterSelectDialog.class, args)
                    .setup(filterListener);
        }
    };

    @Override
    public final Subject getSubject() {
        return subject;
    }

    @Override
    public final FilterType getFilterType() {
        return filterType;
    }

    @Override
    public final void setSelectable(boolean selectable) {
        // The list toggles this to enable or disable the filter view.
        titleBar.getRightView().setEnabled(selectable);
    }

    @Override
    public final void setSelectedIndexes(int[] questionIds) {
        // Stores the array as given; getCountAt indexes into it.
        this.questionIds = questionIds;
    }
}
