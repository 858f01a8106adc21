/*
 * Shows the user's homework groups with each group's count of new homeworks and lets the user join
 * a group by typing its numeric id. Each resume, pull-to-refresh or tap on the error tip runs
 * loadGroups, which fetches groups, new-homework counts, bulletins and comment events on a
 * background thread and fills the shared groupCounts, bulletins and joinedGroupIds fields. It then
 * shows the empty tip, the error tip or the sorted list. Joining runs from the title bar to an
 * input dialog, whose button click comes back as a broadcast that looks up the group and opens its
 * info screen.
 */
package com.vallenix.android.s.homework;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.util.ApeRegUtils;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.ui.EmptyTipView;
import com.vallenix.android.gaozhong.ui.ReloadTipView;
import com.vallenix.android.gaozhong.ui.TopAlignTipView;
import com.vallenix.android.gaozhong.ui.bar.HomeworkBar;
import com.gaokao.shensoiagpwioqetwt.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ActivityNavigator;
import unnamed.AppApiUrls;
import unnamed.BroadcastRouter;
import unnamed.CheckedTextAction;
import unnamed.DialogArgs;
import unnamed.FrogLogger;
import unnamed.GetNewHomeworksApi;
import unnamed.HomeworkCommentEventSyncTask;
import unnamed.HomeworkGroupBulletinSyncApi;
import unnamed.HomeworkGroupIdInputDialog;
import unnamed.HomeworkGroupInfoApiBase;
import unnamed.HomeworkGroupListAdapter;
import unnamed.HomeworkStore;
import unnamed.ListHomeworkGroupApi;
import unnamed.LoadingDialogFragment;
import unnamed.LogUtils;
import unnamed.IntentLaunchers;
import unnamed.PlainActivityFragment;
import unnamed.PtrLayoutHelper;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import unnamed.RefreshHandler;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.TipGuideManager;
import unnamed.UserLogic;
import unnamed.ViewInject;

import com.vallenix.android.common.exception.ApiException;

public class HomeworkGroupListActivity extends BaseActivity {
    @ViewInject(id = R.id.title_bar)
    protected HomeworkBar titleBar;
    @ViewInject(id = R.id.rotate_header_list_view_frame)
    protected PtrClassicFrameLayout refreshLayout;
    @ViewInject(id = R.id.list_view)
    ListView listView;
    @ViewInject(id = R.id.empty_tip)
    EmptyTipView emptyTip;
    @ViewInject(id = R.id.api_error_tip)
    ReloadTipView errorTip;
    @ViewInject(id = R.id.top_align_tip)
    TopAlignTipView topAlignTip;
    HomeworkGroupListAdapter adapter;
    // group -> number of new homeworks in that group
    private Map<HomeworkGroupInfo, Integer> groupCounts;
    /**
     * Group bulletins keyed by integer id, replaced as a whole on each successful load and also
     * saved to HomeworkStore; null until the first load gets past the bulletin call.
     */
    Map<Integer, HomeworkGroupBulletin> bulletins;
    /**
     * Ids read from HomeworkStore after the comment-event sync; null until a load reaches that
     * step.
     */
    Set<Integer> joinedGroupIds;
    /**
     * Handles a tap on the title bar's checked-text action, which opens the group-id dialog.
     */
    private CheckedTextAction titleBarDelegate = new CheckedTextAction() {
        @Override
        protected final void onChecked() {
            // Trial users are sent to login with the "group" source instead of getting the dialog.
            if (UserLogic.getInstance().isTrialUser()) {
                IntentLaunchers.openLogin(HomeworkGroupListActivity.this, "group");
                return;
            }
            FrogLogger.getInstance().logClick(HomeworkGroupListActivity.this.getActivityName(), "joinGroup");
            // The entered id does not come back here; the dialog's button click arrives as a
            // DIALOG_BUTTON_CLICKED broadcast in handleBroadcast.
            HomeworkGroupListActivity.this.delegate.showLoading(HomeworkGroupIdInputDialog.class,
                    HomeworkGroupIdInputDialog.createArguments());
        }
    };

    /**
     * Static raw-typed accessors let other classes, such as the list adapter given this activity,
     * read the activity's state; bulletins and joined ids may be null before a load finishes.
     */
    public static Map getBulletins(HomeworkGroupListActivity activity) {
        return activity.bulletins;
    }

    /**
     * Goes through the lazy getter, so callers always get a map, empty before the first load.
     */
    public static Map getGroupCounts(HomeworkGroupListActivity activity) {
        return activity.getOrCreateGroupCounts();
    }

    public static Set getJoinedGroupIds(HomeworkGroupListActivity activity) {
        return activity.joinedGroupIds;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_homework_group_list;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackgroundVariant(this.refreshLayout, R.color.bg_homework_group);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.titleBar.setTitle(R.string.homework_group);
        this.titleBar.setDelegate(this.titleBarDelegate);
        // A pull gesture reloads the whole screen through the same loadGroups path as onResume.
        PtrLayoutHelper.setupPtrLayout(this.refreshLayout, this, new RefreshHandler() {
            @Override
            public final void onRefreshBegin() {
                loadGroups();
            }

            @Override
            public final boolean checkCanDoRefresh(View frame) {
                // A pull starts a refresh only when the list is scrolled to its top, so pulling
                // down inside a scrolled list just scrolls it.
                return !PtrDefaultHandler.canChildScrollUp(listView);
            }
        });
        this.adapter = new HomeworkGroupListAdapter(this, this);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FrogLogger.getInstance().logClick(HomeworkGroupListActivity.this.getActivityName(), "enterGroup");
                // The adapter's items are HomeworkGroupInfo objects, so the clicked item is cast
                // and passed on to open that group's homework list.
                ActivityNavigator.openHomeworkList(HomeworkGroupListActivity.this,
                        (HomeworkGroupInfo) parent.getItemAtPosition(position));
            }
        });
        this.errorTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                loadGroups();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate does not load, so this gives the first load and also refreshes counts when the
        // user comes back from a group screen.
        loadGroups();
    }

    @Override
    public void onBackPressed() {
        FrogLogger.getInstance().logEvent("GroupList", "back");
        super.onBackPressed();
    }

    @Override
    public final String getActivityName() {
        return "GroupList";
    }

    @Override
    public final BroadcastRouter getBroadcastTargets() {
        // Listens for dialog button clicks, which carry the entered group id, and for exercise
        // updates; other actions fall through to the base class.
        return super.getBroadcastTargets().addRoute("DIALOG_BUTTON_CLICKED", this)
                .addRoute("update.exercise", this);
    }

    @Override
    public final void handleBroadcast(Intent intent) {
        // Starts true and only a digit-only id clears it, so blank or non-numeric input never
        // reaches the group lookup.
        boolean skipQuery = true;
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogArgs args = new DialogArgs(intent);
            if (args.matches(this, HomeworkGroupIdInputDialog.class)) {
                String groupId = args.getExtras().getString("dialog.input.content");
                // Blank input leaves the dialog open and does nothing; any other input closes it
                // first.
                if (!StringUtils.isBlank(groupId)) {
                    this.delegate.dismissLoading(HomeworkGroupIdInputDialog.class);
                    // Non-digit input such as "12a" gets the no-result toast at once without a
                    // network call.
                    if (ApeRegUtils.isDigits(groupId)) {
                        skipQuery = false;
                    } else {
                        ToastUtils.showToast("没有结果", false);
                    }
                    if (!skipQuery) {
                        new HomeworkGroupInfoApiBase(groupId) {
                            @Override
                            protected final void onSuccess(Object data) {
                                // A group counts as joined when its id matches a key from the last
                                // loaded list; before any load the map is empty, so it reads as
                                // not joined.
                                boolean isJoined = false;
                                HomeworkGroupInfo info = (HomeworkGroupInfo) data;
                                // Deleted groups are reported the same way as ids that are not
                                // found.
                                if (info.isDeleted()) {
                                    ToastUtils.showToast("没有结果", false);
                                    return;
                                }
                                for (HomeworkGroupInfo groupInfo : HomeworkGroupListActivity.this
                                        .getOrCreateGroupCounts().keySet()) {
                                    if (info.getId() == groupInfo.getId()) {
                                        isJoined = true;
                                        break;
                                    }
                                }
                                ActivityNavigator.openHomeworkGroupInfo(HomeworkGroupListActivity.this, info, true,
                                        isJoined);
                            }

                            @Override
                            protected final void onNotFound() {
                                ToastUtils.showToast("没有结果", false);
                            }

                            @Override
                            protected final void onFailed(ApiException e) {
                                LogUtils.logErrorWithThrowable(HomeworkGroupListActivity.this, "", e);
                                ToastUtils.showToast("网络异常，请重试", false);
                            }

                            @Override
                            protected final Class<? extends LoadingDialogFragment> getLoadingDialogClass() {
                                // The lookup shows the same plain loading fragment that loadGroups
                                // uses.
                                return PlainActivityFragment.class;
                            }
                        }.call(this);
                    }
                }
            }
        } else if (intent.getAction().equals("update.exercise")) {
            // Drops the cached new-homework data so the next loadGroups does not reuse old counts.
            new GetNewHomeworksApi().clearCache();
        } else {
            super.handleBroadcast(intent);
        }
    }

    /**
     * Runs the fetch on an AsyncTask behind a loading fragment, and then switches the visible
     * views on the UI thread in onPostExecute.
     */
    final void loadGroups() {
        new AsyncTask() {
            @Override
            protected final void onPreExecute() {
                super.onPreExecute();
                HomeworkGroupListActivity.this.delegate.showLoading(PlainActivityFragment.class, null);
            }

            private Boolean fetchGroups() {
                try {
                    // The calls run in a fixed order and any exception from any of them ends the
                    // fetch as failed; a failure after the map is refilled leaves the new groups
                    // in it, but the error tip is shown.
                    List<HomeworkGroupInfo> list = (List) new ListHomeworkGroupApi()
                            .callSync(HomeworkGroupListActivity.this, true);
                    Map<Integer, Integer> newHomeworkCounts = (Map) new GetNewHomeworksApi()
                            .callSync(null, false);
                    // Cleared only after both the group list and the counts have been fetched, so
                    // a failure in those two calls keeps the previous map.
                    HomeworkGroupListActivity.this.getOrCreateGroupCounts().clear();
                    for (HomeworkGroupInfo groupInfo : list) {
                        // Groups missing from the counts map, or all groups when it is null, get
                        // 0; e.g. counts {12:3} and groups 12 and 15 give 12→3 and 15→0.
                        HomeworkGroupListActivity.this.getOrCreateGroupCounts().put(groupInfo,
                                newHomeworkCounts == null || !newHomeworkCounts.containsKey(
                                        Integer.valueOf(groupInfo.getId())) ? 0 : newHomeworkCounts.get(Integer
                                        .valueOf(groupInfo.getId())));
                    }
                    HomeworkGroupListActivity.this.bulletins = (Map) new HomeworkGroupBulletinSyncApi()
                            .callSync(null, false);
                    HomeworkStore.getInstance().saveBulletins(
                            HomeworkGroupListActivity.this.bulletins);
                    // The comment-event sync runs before getEventIds is read, so the ids come from
                    // the store after this sync.
                    new HomeworkCommentEventSyncTask().callSync(HomeworkGroupListActivity.this, true);
                    HomeworkGroupListActivity.this.joinedGroupIds = HomeworkStore.getInstance()
                            .getEventIds();
                    // True means every call finished; onPostExecute uses it to choose between
                    // content and the error tip.
                    return true;
                } catch (Exception e) {
                    LogUtils.logErrorWithThrowable(HomeworkGroupListActivity.this, "", e);
                    return false;
                }
            }

            @Override
            protected final Object doInBackground(Object[] objArr) {
                return fetchGroups();
            }

            @Override
            protected final void onPostExecute(Object obj) {
                Boolean result = (Boolean) obj;
                // The cast to Boolean is safe because fetchGroups returns only true or false.
                super.onPostExecute(result);
                HomeworkGroupListActivity.this.delegate.dismissLoading(PlainActivityFragment.class);
                // Scheduled on both success and failure so a pull-to-refresh header never stays
                // open.
                PtrLayoutHelper.scheduleRefreshComplete(HomeworkGroupListActivity.this.refreshLayout);
                if (result.booleanValue()) {
                    // 8 is View.GONE and 0 is View.VISIBLE throughout these view switches.
                    HomeworkGroupListActivity.this.errorTip.setVisibility(8);
                    HomeworkGroupListActivity.this.topAlignTip.setVisibility(8);
                    // Success with no groups shows the empty tip in place of the list.
                    if (HomeworkGroupListActivity.this.getOrCreateGroupCounts().isEmpty()) {
                        HomeworkGroupListActivity.this.emptyTip.setVisibility(0);
                        HomeworkGroupListActivity.this.emptyTip.setTip(HomeworkGroupListActivity.this
                                .getString(R.string.homework_group_nogroup), HomeworkGroupListActivity.this
                                .getString(R.string.what_is_homework_group), R.drawable.icon_group_empty);
                        ThemePlugin.getInstance().applyTextColor(HomeworkGroupListActivity.this.emptyTip
                                .getTextDesc(), R.color.text_102);
                        // Its description text opens the web page that explains homework groups
                        // and logs the intro click.
                        HomeworkGroupListActivity.this.emptyTip.getTextDesc()
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View v) {
                                        ActivityNavigator.openShareWebApp(HomeworkGroupListActivity.this,
                                                AppApiUrls.getPlanetBaseUrl());
                                        FrogLogger.getInstance().logPhaseClick(
                                                HomeworkGroupListActivity.this.getActivityName(), "intro");
                                    }
                                });
                        HomeworkGroupListActivity.this.listView.setVisibility(8);
                        // the join-group hint is shown only once
                        if (!TipGuideManager.getInstance().hasCreateGroupGuide()) {
                            HomeworkGroupListActivity.this.topAlignTip.setVisibility(0);
                            HomeworkGroupListActivity.this.topAlignTip
                                    .setTitle(HomeworkGroupListActivity.this.getString(R.string
                                            .homework_group_join_group_tip));
                            TipGuideManager.getInstance().markCreateGroupGuide();
                            // Both branches end here so the list code below runs only when groups
                            // exist.
                            return;
                        }
                        return;
                    }
                    HomeworkGroupListActivity.this.emptyTip.setVisibility(8);
                    HomeworkGroupListActivity.this.listView.setVisibility(0);
                    // most recently updated groups first
                    Comparator<HomeworkGroupInfo> comparator = new Comparator<HomeworkGroupInfo>() {
                        @Override
                        public final int compare(HomeworkGroupInfo lhs, HomeworkGroupInfo rhs) {
                            int i = -1;
                            if (rhs.getUpdatedTime() > lhs.getUpdatedTime()) {
                                return 1;
                            }
                            if (rhs.getUpdatedTime() >= lhs.getUpdatedTime()) {
                                i = 0;
                            }
                            return i;
                        }
                    };
                    // The map keys have no order, so they are copied into a list before sorting.
                    List<HomeworkGroupInfo> groupInfos = new ArrayList();
                    for (HomeworkGroupInfo groupInfo : HomeworkGroupListActivity.this.getOrCreateGroupCounts()
                            .keySet()) {
                        groupInfos.add(groupInfo);
                    }
                    Collections.sort(groupInfos, comparator);
                    // The adapter gets a fresh sorted list on each successful load, replacing the
                    // previous items.
                    HomeworkGroupListActivity.this.adapter.setItems(groupInfos);
                    HomeworkGroupListActivity.this.adapter.notifyDataSetChanged();
                    return;
                }
                // On failure only the error tip stays visible; tapping it calls loadGroups again.
                HomeworkGroupListActivity.this.errorTip.setVisibility(0);
                HomeworkGroupListActivity.this.emptyTip.setVisibility(8);
                HomeworkGroupListActivity.this.listView.setVisibility(8);
            }
        }.execute(new Void[0]);
    }

    /**
     * Every access to the counts goes through here, so groupCounts is created once and is never
     * seen as null.
     */
    final Map<HomeworkGroupInfo, Integer> getOrCreateGroupCounts() {
        if (this.groupCounts == null) {
            this.groupCounts = new HashMap();
        }
        return this.groupCounts;
    }
}
