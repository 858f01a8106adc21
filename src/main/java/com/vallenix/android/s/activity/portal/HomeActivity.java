/*
 * Hosts the home screen: a bottom tab bar whose five tabs each own a container view and a fragment
 * created on first use, tracked in a map from Tab to HomeTab. Tab clicks, back presses, subject
 * selection and restored state all go through switchTab, which shows one container, hides the
 * rest, moves the start/onPostCreate calls between fragments and checks the matching tab view. The
 * practice tab covers two tabs, a subject list and a subject main page, and showingSubjectMain
 * plus userSubject remember which one it reopens. Each resume runs refreshHome, which walks a
 * priority chain of alert dialogs, starts sync calls and refreshes the badges, and broadcasts from
 * dialogs and sync jobs re-enter the same paths. A phase picked in the stage dialog is sent to the
 * server by switchPhase before user data is initialized.
 */
package com.vallenix.android.s.activity.portal;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.BaseApplication;
import com.vallenix.android.common.data.VersionInfo;
import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.s.data.UserInfo;
import com.vallenix.android.s.data.practice.UserSubject;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiUrls;
import unnamed.AnimIds;
import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AppSessionManager;
import unnamed.AppVersionPrefs;
import unnamed.BaseLaunchActivity;
import unnamed.BroadcastRouter;
import unnamed.CollectionUtils;
import unnamed.ComponentEvent;
import unnamed.CookieSync;
import unnamed.CorrectionSelectorCache;
import unnamed.DialogArgs;
import unnamed.DiscoveryFragment;
import unnamed.FrogLogger;
import unnamed.GetNewHomeworksApi;
import unnamed.GetVersionInfoApi;
import unnamed.HardNotificationFragment;
import unnamed.HomeSubjectFragment;
import unnamed.HomeTab;
import unnamed.HomeworkCommentEventSyncTask;
import unnamed.HomeworkGroupBulletinSyncApi;
import unnamed.HomeworkStore;
import unnamed.JsonUtil;
import unnamed.LocationManager2;
import unnamed.LockScreenQuestionManager;
import unnamed.LogUtils;
import unnamed.LogoutManager;
import unnamed.MessageReminder;
import unnamed.MineFragment;
import unnamed.NeedUpdateDialog;
import unnamed.PapersFragment;
import unnamed.PromotionDialog;
import unnamed.PromotionDialog2;
import unnamed.RateDialog;
import unnamed.SplashHelper;
import unnamed.SplashView;
import unnamed.StageSelectDialog;
import unnamed.StringUtils;
import unnamed.SubjectMainFragment;
import unnamed.SubjectSelectListener;
import unnamed.ToastUtils;
import unnamed.TrialLocaleApi;
import unnamed.TrialStartDialog;
import unnamed.TutorPromotionPicDialog;
import unnamed.UbbSelectorCache;
import unnamed.UpdatePhaseApi;
import unnamed.UpgradeDialog;
import unnamed.UrlRouter;
import unnamed.UserCache;
import unnamed.UserLogic;
import unnamed.UserSubjectProvider;
import unnamed.VersionUtils2;
import unnamed.ViewId;
import unnamed.ActivityNavigator;

/**
 * Views marked with ViewId come from the layout named by getLayoutId; switchTab leaves only the
 * current tab's container VISIBLE and sets every other container to GONE.
 */
public class HomeActivity extends BaseActivity {
    @ViewId(R.id.practice_subject_main_container)
    private ViewGroup practiceSubjectMainContainer;
    @ViewId(R.id.paper_container)
    private ViewGroup paperContainer;
    @ViewId(R.id.discovery_container)
    private ViewGroup discoveryContainer;
    @ViewId(R.id.misc_container)
    private ViewGroup miscContainer;
    @ViewId(R.id.divider)
    private View divider;

    @ViewId(R.id.tab_bar)
    private View tabBar;
    @ViewId(R.id.practice_tab_container)
    private View practiceTabContainer;
    @ViewId(R.id.practice)
    private CheckedTextView practiceTab;
    @ViewId(R.id.paper_tab_container)
    private View paperTabContainer;
    @ViewId(R.id.paper)
    private CheckedTextView paperTab;
    @ViewId(R.id.discovery_tab_container)
    private View discoveryTabContainer;
    @ViewId(R.id.discovery)
    private CheckedTextView discoveryTab;
    @ViewId(R.id.misc_tab_container)
    private View miscTabContainer;
    @ViewId(R.id.misc)
    private CheckedTextView miscTab;
    /**
     * Number badge on the discovery tab, shown only when the unread count is above zero;
     * discoveryTip is the plain dot used otherwise.
     */
    @ViewId(R.id.discovery_number_tip)
    TextView discoveryNumberTip;
    @ViewId(R.id.discovery_tip)
    ImageView discoveryTip;
    @ViewId(R.id.misc_tip)
    private ImageView miscTip;

    /**
     * The tab view that switchTab checked last, kept so the next switch can uncheck it and restore
     * its normal text color.
     */
    private CheckedTextView selectedTabView;

    @ViewId(R.id.practice_subject_list_container)
    ViewGroup practiceSubjectListContainer;
    /**
     * Saved and restored by ordinal under "showing_tab", so reordering the Tab constants changes
     * which tab a restored activity opens.
     */
    Tab currentTab = Tab.PRACTICE_SUBJECT_LIST;
    /**
     * Filled by initTabs with one HomeTab per Tab; each HomeTab holds the container id used as the
     * fragment tag, the container view, the fragment class and the live fragment.
     */
    Map<Tab, HomeTab> tabFragments = new HashMap<Tab, HomeTab>();
    /**
     * True while the practice tab should reopen the subject main page rather than the subject
     * list; switchTab keeps it in step with the last practice page shown.
     */
    boolean showingSubjectMain = false;
    /**
     * Set by subjectListener when a subject is picked, handed to SubjectMainFragment through
     * subjectMainListener, and saved as JSON across recreation.
     */
    UserSubject userSubject;
    /**
     * Becomes true once the bulletin sync in refreshHome succeeds, so later resumes skip that call
     * for this activity instance.
     */
    boolean userInfoLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FrogLogger.getInstance().logPerformance("CreateActivity", getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        // A logged-out user gets all stored data cleared and the activity closes before any tab is
        // built.
        if (!UserLogic.getInstance().isLoggedIn()) {
            LogoutManager.getInstance().clearAllData();
            finish();
            return;
        } else if (!UserLogic.getInstance().needsPhaseSetup()) {
            initUserData();
        }
        // Delayed by 50 ms so the decor view has a visible frame to measure when the status bar
        // height is stored.
        getWindow().getDecorView().postDelayed(new Runnable() {
            public void run() {
                AppPreferences.getInstance().setWindowTop(getStatusBarHeight());
            }
        }, 50L);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("showing_tab")) {
                // The saved int is an ordinal, turned back into a Tab through Tab.values().
                this.currentTab = Tab.values()[savedInstanceState.getInt("showing_tab")];
            }
            this.showingSubjectMain = savedInstanceState.getBoolean("showing_subject_main", false);
            if (savedInstanceState.containsKey("user_subject")) {
                try {
                    this.userSubject = JsonUtil.fromJson2(savedInstanceState.getString("user_subject"), UserSubject.class);
                } catch (Exception e) {
                    LogUtils.logErrorWithThrowable(this, "", e);
                    if (this.currentTab == Tab.PRACTICE_SUBJECT_MAIN) {
                        this.currentTab = Tab.PRACTICE_SUBJECT_LIST;
                    }
                    this.showingSubjectMain = false;
                }
            }
        }

        // switchTab reads tabFragments, so the map is filled first; switchTab would rebuild it
        // anyway if an entry were missing.
        initTabs();
        switchTab(currentTab);
        practiceTabContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FrogLogger.getInstance().logClick("Tab", "exercise");
                // Tapping the practice tab while the subject main page is showing works like back:
                // the fragment is told first, then the list returns; from any other tab it reopens
                // whichever practice page was last shown.
                if (currentTab == Tab.PRACTICE_SUBJECT_MAIN) {
                    SubjectMainFragment subjectMain = (SubjectMainFragment) tabFragments.get(
                            Tab.PRACTICE_SUBJECT_MAIN).fragment;
                    if (subjectMain != null) {
                        subjectMain.onBackClicked();
                    }
                    switchTab(Tab.PRACTICE_SUBJECT_LIST);
                } else {
                    switchTab(showingSubjectMain ? Tab.PRACTICE_SUBJECT_MAIN : Tab.PRACTICE_SUBJECT_LIST);
                }
            }
        });
        // The long-click shortcuts on the practice and discovery tabs are installed only when the
        // app config reports it is not online.
        if (AppConfig.getInstance().isNotOnline()) {
            practiceTabContainer.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    UrlRouter.handleUri(Uri.parse("test://similarQuestion?courseId=12&types=12&ids=1498133"));
                    return true;
                }
            });
        }

        paperTabContainer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                FrogLogger.getInstance().logClick("Tab", "examPaper");
                switchTab(Tab.PAPER);
            }
        });

        discoveryTabContainer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                FrogLogger.getInstance().logClick("Tab", "discovery");
                switchTab(Tab.DISCOVERY);
            }
        });
        if (AppConfig.getInstance().isNotOnline()) {
            discoveryTabContainer.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ActivityNavigator.openShareWebApp(HomeActivity.this, "http://mall.chenxing.example/shareTest");
                    return true;
                }
            });
        }

        miscTabContainer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                FrogLogger.getInstance().logClick("Tab", "mine");
                switchTab(Tab.MISC);
            }
        });
    }

    /**
     * The top of the window's visible display frame is the space taken by the status bar, so it is
     * used as that bar's height.
     */
    private int getStatusBarHeight() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    /**
     * Static so switchPhase can run the same setup after a phase is saved; it loads lock-screen
     * questions, starts the session and registers push.
     */
    static void initUserData() {
        LockScreenQuestionManager.getInstance().loadQuestions(false);

        AppSessionManager sessionManager = AppSessionManager.getInstance();
        sessionManager.startSession();

        sessionManager = AppSessionManager.getInstance();
        sessionManager.registerMiPush();
    }

    /**
     * refreshHome runs before UserCache is disabled, so the pending-URI check inside refreshHome
     * still sees the cache enabled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshHome();
        UserCache.getInstance().setEnabled(false);
        UbbSelectorCache.clearAll();
        CorrectionSelectorCache.clearAll();
    }

    /**
     * Dialogs are tried in priority order and the first that applies ends the walk: splash still
     * up, unsupported version, phase not yet chosen, another promotion or hard notification
     * already on screen, available upgrade, exercise promotion, and finally a silent version
     * check.
     */
    private void checkAlerts() {
        // Nothing is shown under the splash; the "splash.finished" broadcast calls this method
        // again once it is gone.
        if (SplashView.isShowing()) {
            return;
        }

        VersionInfo versionInfo = AppPreferences.getInstance().getVersionInfo();
        // A stored VersionInfo that is no longer supported blocks everything else with the
        // forced-update dialog.
        if (versionInfo != null && !versionInfo.isSupported()) {
            showForceUpdate();
            return;
        }

        // A user with no phase is asked for one; StageSelectDialog's result comes back through
        // handleBroadcast and switchPhase.
        if (UserLogic.getInstance().needsPhaseSetup()) {
            FrogLogger.getInstance().logEventCustom("Home/PhaseAlert", "enter", true);
            delegate.showDialog(StageSelectDialog.class, null);
            return;
        }

        if (currentTab == Tab.PRACTICE_SUBJECT_LIST) {
            // Subject-list sync starts here, before the check on already-visible dialogs, so a
            // dialog on screen does not hold it back.
            HomeSubjectFragment homeSubject = (HomeSubjectFragment) tabFragments.get(currentTab).fragment;
            if (homeSubject != null) {
                homeSubject.startSyncIfNeeded();
            }
        }
        if (PromotionDialog.isShown() || TutorPromotionPicDialog.isShown() || HardNotificationFragment.isShowing()) {
            return;
        }
        boolean needUpgrade = AppVersionPrefs.hasNewVersion();
        // showVersionUpdate reports whether a dialog was actually shown; when it returns false the
        // walk goes on to the promotion check.
        if (needUpgrade && showVersionUpdate()) {
            return;
        }

        boolean showPromotionDialog = false;
        // For example, after 10 committed exercises with a promotion count of 0, the exercise
        // count resets to 0, the promotion count becomes 1 and PromotionDialog2 is shown; once the
        // promotion count reaches 2 this branch never fires again.
        if (AppVersionPrefs.getCommitExercisePromotionCount() < 2 && AppVersionPrefs.getCommitExerciseCount() >= 10) {
            AppVersionPrefs.setCommitExerciseCount(0);
            AppVersionPrefs.setCommitExercisePromotionCount(AppVersionPrefs.getCommitExercisePromotionCount() + 1);
            showPromotionDialog = true;
        }
        if (showPromotionDialog) {
            delegate.showDialog(PromotionDialog2.class, null);
        } else if (new GetVersionInfoApi().hasProductVersion()) {
            AppSessionManager.getInstance().checkVersionUpdate(false);
        }
    }

    /**
     * Runs on every resume and after a successful phase switch: alerts first, then the visible
     * fragment's start, one-off syncs, the badges, splash preloading and any pending routed URI.
     */
    final void refreshHome() {
        checkAlerts();

        BaseLaunchActivity selectedFragment = tabFragments.get(currentTab).fragment;
        if (selectedFragment != null) {
            selectedFragment.start();
        }
        if (!UserLogic.getInstance().needsPhaseSetup()) {
            // Bulletins are fetched only while none are stored and no earlier call from this
            // instance has succeeded.
            if (!userInfoLoaded && CollectionUtils.isEmpty(HomeworkStore.getInstance().getBulletins())) {
                new HomeworkGroupBulletinSyncApi() {
                    protected void onSuccess(Object rawResult) { Map map = (Map) rawResult;
                        HomeworkStore.getInstance().saveBulletins(map);
                        userInfoLoaded = true;
                    }
                }.call(this);
            }
            HomeworkCommentEventSyncTask homeworkCommentEventSync = new HomeworkCommentEventSyncTask();
            // The comment-event sync is started only when it has no stored cursor time yet.
            if (!homeworkCommentEventSync.hasStoredCursorTime()) {
                homeworkCommentEventSync.call(this);
            }

        }
        refreshMessageCount();
        refreshMiscTip();

        if (!UserLogic.getInstance().needsPhaseSetup()) {
            SplashHelper.preloadSplash();
        }

        // count describes the user's state: 0 while the phase is unset, 1 for a trial user, 2
        // otherwise; for example, a trial user with a phase passes 1 to isReached.
        int count;
        if (UserLogic.getInstance().needsPhaseSetup()) {
            count = 0;
        } else if (UserLogic.getInstance().isTrialUser()) {
            count = 1;
        } else {
            count = 2;
        }
        // The pending URI is opened a second later and then cleared, so it is handled once.
        if (UserCache.getInstance().isReached(count)) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UrlRouter.handleUri(UserCache.getInstance().getUri());
                    UserCache.getInstance().setUriPair(null);
                }
            }, 1000L);
        }
    }

    /**
     * The visible fragment gets onPostCreate here, the counterpart of the start call it receives
     * in refreshHome.
     */
    @Override
    protected void onPause() {
        super.onPause();
        BaseLaunchActivity selectedFragment = this.tabFragments.get(this.currentTab).fragment;
        if (selectedFragment != null) {
            selectedFragment.onPostCreate();
        }
    }

    /**
     * Shows tabFlags' container and fragment, hides every other container, updates
     * showingSubjectMain and the checked tab view; any exception is logged and the tab bar is
     * still updated.
     */
    private void switchTab(final Tab tabFlags) {
        // leaving this block early still updates the tab bar below
        switching:
        try {
            HomeTab homeFragment = this.tabFragments.get(tabFlags);
            if (homeFragment == null) {
                // A missing entry rebuilds the whole map; if the tab is still absent the fragment
                // work is skipped.
                initTabs();
                homeFragment = this.tabFragments.get(tabFlags);
                if (homeFragment == null) {
                    break switching;
                }
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Fragments are tagged with their container id as a string, which lets one restored by
            // the FragmentManager be found again after recreation.
            BaseLaunchActivity savedInstanceFragment = (BaseLaunchActivity) fragmentManager.findFragmentByTag(String.valueOf(homeFragment.tabId));
            BaseLaunchActivity memoryFragment = homeFragment.fragment;
            // A transaction is committed only when the manager lacks the fragment or holds a
            // different instance from the one in memory; a fragment created here is bound to its
            // listener before it is added.
            if (savedInstanceFragment == null || savedInstanceFragment != memoryFragment) {
                if (memoryFragment == null) {
                    memoryFragment = (BaseLaunchActivity) Fragment.instantiate(HomeActivity.this, homeFragment.fragmentClass.getName());
                    bindFragment(memoryFragment);
                }
                homeFragment.fragment = memoryFragment;
                fragmentManager.beginTransaction().replace(homeFragment.tabId, memoryFragment,
                        String.valueOf(homeFragment.tabId)).commit();
            }
            this.tabFragments.get(tabFlags).container.setVisibility(View.VISIBLE);
            this.tabFragments.get(tabFlags).container.bringToFront();
            // Below API 19, bringToFront does not re-lay out the parent by itself, so the parent
            // is asked to lay out and redraw.
            if (VersionUtils2.isApiBelow19()) {
                View parent = (View) this.tabFragments.get(tabFlags).container.getParent();
                parent.requestLayout();
                parent.invalidate();
            }

            // On a real change the old fragment gets onPostCreate at once, while start for the new
            // one is posted so it runs after the commit queued above.
            if (tabFlags != this.currentTab) {
                this.tabFragments.get(this.currentTab).fragment.onPostCreate();
                this.tabFragments.get(tabFlags).container.post(new Runnable() {
                    public void run() {
                        ((HomeTab) HomeActivity.this.tabFragments.get(tabFlags)).fragment.start();
                    }
                });
            }

            // Going back to the list from the subject main page brings the main container above
            // the list so its slide-out animation plays over it before it is hidden.
            if (tabFlags == Tab.PRACTICE_SUBJECT_LIST) {
                this.showingSubjectMain = false;
                if (this.currentTab == Tab.PRACTICE_SUBJECT_MAIN) {
                    this.tabFragments.get(this.currentTab).container.bringToFront();
                    View currentContainer = this.tabFragments.get(this.currentTab).container;
                    Animation animation = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimIds.view_out_left_right);
                    currentContainer.startAnimation(animation);
                    currentContainer.setVisibility(View.GONE);
                }
            } else if (tabFlags == Tab.PRACTICE_SUBJECT_MAIN) {
                // Opening the main page from the list first clears the main fragment's views, so
                // content from an earlier subject is not on screen.
                this.showingSubjectMain = true;
                if (this.currentTab == Tab.PRACTICE_SUBJECT_LIST) {
                    ((SubjectMainFragment) this.tabFragments.get(tabFlags).fragment).hideAllViews();
                }
            }

            // Every container except the target is hidden, including the one just animated out
            // above.
            for (Tab tabBarButtonId : this.tabFragments.keySet()) {
                if (tabBarButtonId != tabFlags) {
                    this.tabFragments.get(tabBarButtonId).container.setVisibility(View.GONE);
                }
            }
            // currentTab changes only after the switch succeeds, so on an exception
            // getSelectedTabView below still returns the previous tab's view.
            this.currentTab = tabFlags;
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(this, "", e);
        }
        // The old tab view is unchecked and returned to its normal color before the new one is
        // checked and given the selected color.
        if (selectedTabView != null) {
            selectedTabView.setChecked(false);
            ThemePlugin.getInstance().applyTextColor(selectedTabView, R.color.text_013);
        }
        getSelectedTabView().setChecked(true);
        ThemePlugin.getInstance().applyTextColor(getSelectedTabView(), R.color.text_005);
        selectedTabView = getSelectedTabView();
    }

    /**
     * Both practice tabs map to the same practice tab view, so it stays checked when moving
     * between the list and the main page.
     */
    private CheckedTextView getSelectedTabView() {
        CheckedTextView tabView = null;
        switch (currentTab) {
            case PRACTICE_SUBJECT_LIST:
            case PRACTICE_SUBJECT_MAIN:
                tabView = practiceTab;
                break;
            case PAPER:
                tabView = paperTab;
                break;
            case DISCOVERY:
                tabView = discoveryTab;
                break;
            case MISC:
                tabView = miscTab;
                break;
        }
        return tabView;
    }

    /**
     * Skipped until a phase is chosen; otherwise fetches new-homework counts and sets the
     * discovery badges from the result.
     */
    private void refreshMessageCount() {
        if (UserLogic.getInstance().needsPhaseSetup()) {
            return;
        }
        new GetNewHomeworksApi() {
            @Override
            protected void onSuccess(Object rawResult) { Map<String, Integer> counts = (Map<String, Integer>) rawResult;
                // countUnread is read after super.onSuccess has handled the counts from this call.
                super.onSuccess(counts);
                int number = countUnread() + HomeworkStore.getInstance().countNewBulletins();
                if (number > 0) {
                    // Unread items plus new bulletins give the badge number: 5 shows "5", and 120
                    // shows "99+" so the badge stays short.
                    final String tip = (number > 99) ? "99+" : String.valueOf(number);
                    discoveryNumberTip.setVisibility(View.VISIBLE);
                    discoveryNumberTip.setText(tip);
                    discoveryTip.setVisibility(View.GONE);
                } else {
                    discoveryNumberTip.setVisibility(View.GONE);
                    // With no unread number, the plain dot marks a pending sync instead.
                    if (MessageReminder.getInstance().isPendingSync()) {
                        discoveryTip.setVisibility(View.VISIBLE);
                    } else {
                        discoveryTip.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            protected void onFailed(ApiException e) {
                // A failed fetch hides the number and falls back to the same dot logic as a zero
                // count.
                super.onFailed(e);
                discoveryNumberTip.setVisibility(View.GONE);
                if (MessageReminder.getInstance().isPendingSync()) {
                    discoveryTip.setVisibility(View.VISIBLE);
                } else {
                    discoveryTip.setVisibility(View.GONE);
                }
            }
        }.call(this);
    }

    /**
     * The dot on the "mine" tab follows MessageReminder.shouldRemind each time the tab is
     * refreshed.
     */
    private void refreshMiscTip() {
        miscTip.setVisibility(MessageReminder.getInstance().shouldRemind() ? View.VISIBLE : View.GONE);
    }

    /**
     * Set by a first back press, so the next press sends the task to the background.
     */
    private boolean exitPending;

    @Override
    public void onBackPressed() {
        // On the subject main page, back returns to the subject list instead of leaving.
        if (currentTab == Tab.PRACTICE_SUBJECT_MAIN) {
            SubjectMainFragment subjectMain = (SubjectMainFragment) tabFragments.get(
                    Tab.PRACTICE_SUBJECT_MAIN).fragment;
            if (subjectMain != null) {
                subjectMain.onBackClicked();
                switchTab(Tab.PRACTICE_SUBJECT_LIST);
                return;
            }
        }

        String keyword = UserCache.getInstance().getKeyword();
        // A valid source keyword other than "ape" is consumed and lets this single press send the
        // app to the background without the hint.
        if (UserCache.getInstance().isValidSource(keyword) && !StringUtils.equalsNullSafe(keyword, "ape")) {
            UserCache.getInstance().setKeyword(null);
            exitPending = true;
        }

        // Two presses are needed otherwise: the first shows an exit hint toast, the second moves
        // the task to the back instead of finishing the activity.
        if (exitPending) {
            exitPending = false;
            moveTaskToBack(true);
        } else {
            exitPending = true;
            ToastUtils.showToast("再按一次退出晨星学堂");
        }
    }

    /**
     * Subscribes this activity to dialog results, update prompts, sync notices and the end of the
     * splash; each action is handled in handleBroadcast.
     */
    @Override
    public BroadcastRouter getBroadcastTargets() {
        return super.getBroadcastTargets()
                .addRoute("DIALOG_CANCELED", this)
                .addRoute("DIALOG_BUTTON_CLICKED", this)
                .addRoute("force.update", this)
                .addRoute("update.version.info", this)
                .addRoute("sync.message.stat", this)
                .addRoute("sync.new.feedback", this)
                .addRoute("sync.new.homework", this)
                .addRoute("sync.new.bulletin", this)
                .addRoute("sync.new.comment.event", this)
                .addRoute("sync.new.version", this)
                .addRoute("sync.promotions", this)
                .addRoute("splash.finished", this)
                ;
    }

    /**
     * Unknown actions go to the base class, while sync actions only refresh the badge they affect.
     */
    @Override
    public void handleBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            ComponentEvent args = new ComponentEvent(intent);
            // Cancelling the stage dialog picks phase 1, and its button picks phase 2.
            if (args.matches(this, StageSelectDialog.class)) {
                FrogLogger.getInstance().logClickCustom("Home/PhaseAlert", "chuzhong", true);
                switchPhase(1);
            }
        } else if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogArgs args = new DialogArgs(intent);
            if (args.matches(this, NeedUpdateDialog.class)) {
                AppSessionManager.getInstance().showMessage(ApiUrls.getDownloadUrl());
            } else if (args.matches(this, StageSelectDialog.class)) {
                FrogLogger.getInstance().logClickCustom("Home/PhaseAlert", "gaozhong", true);
                switchPhase(2);
            } else if (args.matches(this, PromotionDialog2.class)) {
                // The rating promotion opens the app market, or RateDialog when that fails; either
                // way the promotion count is set to 2, which stops checkAlerts from offering it
                // again.
                final boolean success = RateDialog.launchMarket(this);
                if (!success) {
                    delegate.showDialog(RateDialog.class, null);
                }
                AppVersionPrefs.setCommitExercisePromotionCount(2);
            }
        } else if (intent.getAction().equals("force.update")) {
            showForceUpdate();
        } else if (intent.getAction().equals("update.version.info")) {
            // No update dialog is shown over a hard notification.
            if (!HardNotificationFragment.isShowing()) {
                showVersionUpdate();
            }
        } else if (intent.getAction().equals("sync.new.homework") ||
                intent.getAction().equals("sync.new.bulletin") ||
                intent.getAction().equals("sync.new.comment.event") ||
                intent.getAction().equals("sync.promotions")) {
            refreshMessageCount();
        } else if (intent.getAction().equals("sync.message.stat") ||
                intent.getAction().equals("sync.new.feedback") ||
                intent.getAction().equals("sync.new.version")) {
            refreshMiscTip();
        } else if (intent.getAction().equals("splash.finished")) {
            // Sent after the splash ends, to run the alert chain that was skipped while it was
            // visible.
            checkAlerts();
        } else {
            super.handleBroadcast(intent);
        }
    }

    /**
     * Reapplies themed backgrounds, tab icons and badge styles; only the selected tab's text color
     * is set here, the others keep theirs from switchTab.
     */
    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackgroundVariant(practiceSubjectListContainer, R.color.bg_window);
        ThemePlugin.getInstance().applyBackgroundVariant(practiceSubjectMainContainer, R.color.profile_bg_window);
        ThemePlugin.getInstance().applyBackgroundVariant(paperContainer, R.color.profile_bg_window);
        ThemePlugin.getInstance().applyBackgroundVariant(discoveryContainer, R.color.profile_bg_window);
        ThemePlugin.getInstance().applyBackgroundVariant(miscContainer, R.color.profile_bg_window);

        ThemePlugin.getInstance().applyBackgroundVariant(tabBar, R.color.bg_103);
        ThemePlugin.getInstance().applyBackgroundVariant(divider, R.color.div_101);

        ThemePlugin.getInstance().applyTopDrawable(practiceTab, R.drawable.selector_home_bar_practice);
        ThemePlugin.getInstance().applyTopDrawable(paperTab, R.drawable.selector_home_bar_paper);
        ThemePlugin.getInstance().applyTopDrawable(discoveryTab, R.drawable.selector_home_bar_discovery);
        ThemePlugin.getInstance().applyTopDrawable(miscTab, R.drawable.selector_home_bar_misc);
        ThemePlugin.getInstance().applyTextColor(getSelectedTabView(), R.color.text_005);

        ThemePlugin.getInstance().applyBackgroundVariant((View) discoveryNumberTip, R.drawable.shape_bg_home_discovery_tip);
        ThemePlugin.getInstance().applyTextColor(discoveryNumberTip, R.color.text_103);
        ThemePlugin.getInstance().applyBackgroundVariant(discoveryTip, R.drawable.icon_misc_red_dot);
        ThemePlugin.getInstance().applyBackgroundVariant(miscTip, R.drawable.icon_misc_red_dot);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.portal_activity_home;
    }

    /**
     * Saves the tab ordinal, the picked subject as JSON when there is one, and the practice-page
     * flag, all read back in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("showing_tab", this.currentTab.ordinal());
        if (userSubject != null) {
            outState.putString("user_subject", userSubject.writeJson());
        }
        outState.putBoolean("showing_subject_main", showingSubjectMain);
    }

    /**
     * Fragments created by the framework, such as those restored after recreation, get their
     * listeners here just like the ones switchTab creates.
     */
    @Override
    public void onFragmentCreated(Fragment fragment, Bundle savedInstanceState) {
        super.onFragmentCreated(fragment, savedInstanceState);
        bindFragment(fragment);
    }

    /**
     * Replaces every map entry with a new HomeTab, pairing each Tab with its container id,
     * container view and fragment class.
     */
    private void initTabs() {
        tabFragments.put(Tab.PRACTICE_SUBJECT_LIST, new HomeTab(this, R.id.practice_subject_list_container,
                practiceSubjectListContainer, HomeSubjectFragment.class));
        tabFragments.put(Tab.PRACTICE_SUBJECT_MAIN, new HomeTab(this, R.id.practice_subject_main_container,
                practiceSubjectMainContainer, SubjectMainFragment.class));

        tabFragments.put(Tab.PAPER, new HomeTab(this, R.id.paper_container, paperContainer, PapersFragment.class));

        tabFragments.put(Tab.DISCOVERY, new HomeTab(this, R.id.discovery_container, discoveryContainer,
                DiscoveryFragment.class));
        tabFragments.put(Tab.MISC, new HomeTab(this, R.id.misc_container, miscContainer, MineFragment.class));
    }

    /**
     * A subject picked in the list is stored, the main fragment reloads if it already exists, and
     * the main page is shown.
     */
    private SubjectSelectListener subjectListener = new SubjectSelectListener() {
        @Override
        public void onSubjectSelected(UserSubject userSubject) {
            HomeActivity.this.userSubject = userSubject;
            SubjectMainFragment subjectMainFragment = ((SubjectMainFragment) tabFragments.get(
                    Tab.PRACTICE_SUBJECT_MAIN).fragment);
            if (subjectMainFragment != null) {
                subjectMainFragment.reload();
            }
            switchTab(Tab.PRACTICE_SUBJECT_MAIN);
        }
    };

    /**
     * SubjectMainFragment reads the current subject through this provider; on a failed load the
     * list is shown again.
     */
    private UserSubjectProvider subjectMainListener = new UserSubjectProvider() {
        @Override
        public UserSubject getUserSubject() {
            return HomeActivity.this.userSubject;
        }

        @Override
        public void onLoadFailed() {
            // The switch is posted, so it runs after the fragment's callback has returned.
            HomeActivity.this.practiceSubjectListContainer.post(new Runnable() {
                @Override
                public void run() {
                    HomeActivity.this.switchTab(Tab.PRACTICE_SUBJECT_LIST);
                }
            });
        }
    };

    /**
     * Attaches this activity's listeners by fragment type; other tab fragments need nothing.
     */
    private void bindFragment(Fragment fragment) {
        if (fragment instanceof HomeSubjectFragment) {
            HomeSubjectFragment homeSubjectFragment = (HomeSubjectFragment) fragment;
            homeSubjectFragment.setSubjectSelectListener(subjectListener);
        } else if (fragment instanceof SubjectMainFragment) {
            SubjectMainFragment subjectMainFragment = (SubjectMainFragment) fragment;
            subjectMainFragment.setHost(subjectMainListener);
            // A new main fragment reloads right away, reading userSubject through
            // subjectMainListener.
            subjectMainFragment.reload();
        }
    }

    /**
     * Saves the chosen phase for a logged-in, non-guest user on a background task; a guest retries
     * every 200 ms with TrialStartDialog shown until the guest state ends, and a logged-out user
     * only gets showLoading.
     */
    private void switchPhase(final int phase) {
        if (UserLogic.getInstance().isLoggedIn()) {
            if (!UserLogic.getInstance().isGuest()) {
                FrogLogger.getInstance().logUserId(UserLogic.getInstance().getNullableUserId());
                CookieSync.syncCookies();
                // The server calls in loadUserInfo block, so they run in doInBackground while
                // TrialStartDialog is shown.
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        delegate.showDialog(TrialStartDialog.class, null);
                    }

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        return loadUserInfo();
                    }

                    @Override
                    protected void onPostExecute(Boolean success) {
                        super.onPostExecute(success);
                        // showLoading runs whether or not the load succeeded; user data setup and
                        // a home refresh happen only on success.
                        delegate.showLoading(TrialStartDialog.class);
                        if (success) {
                            HomeActivity.initUserData();
                            refreshHome();
                            delegate.showLoading(StageSelectDialog.class);
                        }
                    }

                    // A location-based trial lookup is tried first when a location has been
                    // reported; any failure there sets userInfo to null and moves on to the phase
                    // update.
                    private Boolean loadUserInfo() {
                        UserInfo userInfo = null;
                        try {
                            if (LocationManager2.getInstance().isReported()) {
                                userInfo = (UserInfo) new TrialLocaleApi(LocationManager2.getInstance().getLatitude(),
                                        LocationManager2.getInstance().getLongitude()).callSync(HomeActivity.this, true);
                            }
                        } catch (Exception e) {
                            LogUtils.logErrorWithThrowable(HomeActivity.this, "", e);
                            userInfo = null;
                        }

                        // Without location-based info, the phase update is made synchronously; if
                        // its result has no quiz and a location is known, the location lookup is
                        // tried once more.
                        if (userInfo == null) {
                            try {
                                userInfo = (UserInfo) new UpdatePhaseApi(phase).callSync(HomeActivity.this, true);
                                if (!userInfo.getCurrentInfo().hasQuiz() && LocationManager2.getInstance().isReported()) {
                                    userInfo = (UserInfo) new TrialLocaleApi(LocationManager2.getInstance().getLatitude(),
                                            LocationManager2.getInstance().getLongitude()).callSync(HomeActivity.this, true);
                                }
                                UserLogic.getInstance().setUserInfo(userInfo);

                            } catch (Exception e) {
                                LogUtils.logErrorWithThrowable(HomeActivity.this, "", e);
                                // Only this path returns false, so onPostExecute skips setup when
                                // the phase update itself throws.
                                return false;
                            }
                        } else {
                            // When the location lookup already returned user info, that is stored
                            // and the phase update is sent asynchronously with no callback owner.
                            UserLogic.getInstance().setUserInfo(userInfo);
                            UpdatePhaseApi api = new UpdatePhaseApi(phase);
                            api.call(null);
                        }

                        return true;
                    }
                }.execute();
            } else {
                delegate.showDialog(TrialStartDialog.class, null);
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switchPhase(phase);
                    }
                }, 200L);
            }
        } else {
            delegate.showLoading(TrialStartDialog.class);
        }
    }

    /**
     * The forced-update dialog's button opens the download page through handleBroadcast.
     */
    private void showForceUpdate() {
        delegate.showDialog(NeedUpdateDialog.class, null);
    }

    /**
     * Returns true only when UpgradeDialog actually showed a dialog.
     */
    private boolean showVersionUpdate() {
        return UpgradeDialog.showUpdateDialogIfNeeded(delegate, false);
    }

    /**
     * Ordinals are stored in the saved state, so the order of these constants must stay stable.
     */
    enum Tab {
        PRACTICE_SUBJECT_LIST,
        PRACTICE_SUBJECT_MAIN,
        PAPER,
        DISCOVERY,
        MISC,
    }

}
