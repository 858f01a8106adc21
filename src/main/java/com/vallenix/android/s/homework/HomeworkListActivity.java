/*
 * Shows the homework list of one group, passed as JSON in the "group_info" extra. initFromIntent
 * runs on both create and new intent and wires up the title bar, pull-to-refresh, the bulletin
 * header, the adapter and the listeners. onResume resets paging and loads the first page through
 * HomeworkLoadTask. The package-private fields are state shared with the helper classes: the load
 * task, the listeners and the API callbacks all read and write them. lastHomeworkId is the paging
 * cursor, and 0 means start from the first page.
 */
package com.vallenix.android.s.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.ui.EmptyTipView;
import com.vallenix.android.gaozhong.ui.ReloadTipView;
import com.vallenix.android.gaozhong.ui.bar.BackAndFinishBar;
import com.gaokao.shensoiagpwioqetwt.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;
import java.util.Set;

import unnamed.FrogLogger;
import unnamed.GetNewHomeworksApi;
import unnamed.HomeworkStore;
import unnamed.HomeworkListAdapter;
import unnamed.LegacyCheckedTextAction;
import unnamed.PtrLayoutHelper;
import unnamed.ViewInject;
import unnamed.JsonUtil;

public class HomeworkListActivity extends BaseActivity {
    @ViewInject(id = R.id.title_bar)
    protected BackAndFinishBar titleBar;
    @ViewInject(id = R.id.rotate_header_list_view_frame)
    protected PtrClassicFrameLayout refreshFrame;
    @ViewInject(id = R.id.list_view)
    ListViewWithLoadMore listView;
    @ViewInject(id = R.id.empty_tip_container)
    ViewGroup emptyTipContainer;
    @ViewInject(id = R.id.empty_tip)
    EmptyTipView emptyTip;
    @ViewInject(id = R.id.header_container)
    ScrollView headerContainer;
    @ViewInject(id = R.id.empty_header_view)
    GroupBulletinHeaderView emptyHeaderView;
    @ViewInject(id = R.id.api_error_tip)
    ReloadTipView apiErrorTip;

    HomeworkGroupInfo groupInfo;
    HomeworkListAdapter adapter;
    /**
     * Null means no page has been loaded yet; the first successful load assigns the returned page,
     * and later pages are appended to it.
     */
    List<HomeworkInfo> homeworkList;
    Set<Integer> memberIds;
    HomeworkGroupBulletin bulletin;
    GroupBulletinHeaderView bulletinHeader;
    /**
     * Set by HomeworkLoadTask to the id of the last loaded item on success, and reset to 0 on a
     * fresh load or a failure.
     */
    int lastHomeworkId = 0;

    private LegacyCheckedTextAction titleDelegate = new TitleRightAction(this);

    /**
     * Returns the raw set that HomeworkLoadTask last read from HomeworkStore.
     */
    public static Set getMemberIds(HomeworkListActivity activity) {
        return activity.memberIds;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_homework_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initFromIntent(intent);
    }

    @Override
    public void onBackPressed() {
        FrogLogger.getInstance().logEvent(getActivityName(), "back");
        super.onBackPressed();
    }

    @Override
    public final String getActivityName() {
        return "GroupExerciseList";
    }

    private void initFromIntent(Intent intent) {
        // A null intent leaves all existing state and wiring as it was.
        if (intent != null) {
            try {
                groupInfo = JsonUtil.fromJson2(intent.getStringExtra("group_info"), HomeworkGroupInfo.class);
            } catch (Exception e) {
                finish();
                return;
            }
            // onResume and every load use groupInfo.getId(), so the screen closes when no group
            // could be read.
            if (groupInfo == null) {
                finish();
                return;
            }
            titleBar.setRightText(getString(R.string.homework_group_info));
            titleBar.setTitle(groupInfo.getName());
            titleBar.setDelegate(titleDelegate);

            ListRefreshHandler handler = new ListRefreshHandler(this);
            PtrLayoutHelper.setupPtrLayout(refreshFrame, this, handler);

            // Adds the header only once, because onNewIntent calls this method again and a second
            // header would shift the position offset used by HomeworkItemClickListener; a height
            // of 1 keeps it collapsed until a bulletin has content.
            if (bulletinHeader == null) {
                bulletinHeader = new GroupBulletinHeaderView(this);
                listView.addHeaderView(bulletinHeader);
                bulletinHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }

            // The adapter and the listeners are rebuilt on every intent, so they always refer to
            // the current groupInfo.
            adapter = new HomeworkListAdapter(this, this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new HomeworkItemClickListener(this));
            apiErrorTip.setOnClickListener(new RetryClickListener(this));

            new GetNewHomeworksApi().clearCache();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the bulletin from the local store only, with no server sync, and marks it read if
        // one exists.
        bulletin = HomeworkStore.getInstance().getBulletin(groupInfo.getId());
        if (bulletin != null) {
            HomeworkStore.getInstance().markBulletinRead(groupInfo.getId());
        }
        // Clearing the list and the cursor makes the coming load replace the list instead of
        // appending to it.
        homeworkList = null;
        lastHomeworkId = 0;
        loadHomeworks(0, false);
    }

    /**
     * lastId is the paging cursor (0 for the first page); restoreContent becomes the task's
     * refresh flag, which also syncs bulletins and comment events before listing.
     */
    void loadHomeworks(int lastId, boolean restoreContent) {
        HomeworkLoadTask task = new HomeworkLoadTask(this, lastId, restoreContent);
        task.execute();
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applySelector(listView);
        ThemePlugin.getInstance().applyBackgroundVariant(refreshFrame, R.color.bg_homework_group);
    }

}
