/*
 * Lists the members of one homework group, page by page. The group id and an optional first batch
 * of members come from intent extras, and the screen closes when there is no group id. Members
 * passed in are shown right away; otherwise the first page is fetched. Each page of 15 or more
 * members moves pageIndex on and turns auto-load back on, a shorter page ends paging, and a failed
 * fetch turns auto-load off and leaves a tap-to-retry load-more listener.
 */
package com.vallenix.android.s.homework;

import android.os.Bundle;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.NoNetworkException;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.gaokao.shensoiagpwioqetwt.R;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.GetHomeworkGroupMemberPageApi;
import unnamed.HomeworkGroupMemberAdapter;
import unnamed.JsonUtil;
import unnamed.OnLoadMoreListener;
import unnamed.LogUtils;
import unnamed.ToastUtils;
import unnamed.UserLogic;
import unnamed.ViewInject;

public class HomeworkGroupMemberListActivity extends BaseActivity {
    private int groupId;
    @ViewInject(id = R.id.list_view)
    ListViewWithLoadMore listView;
    HomeworkGroupMemberAdapter adapter;
    private List<HomeworkGroupMember> members;
    /**
     * Zero-based page to fetch next; it moves on only after a full page is appended, so a member
     * list passed in the intent counts as page 0.
     */
    private int pageIndex;

    @Override
    protected final int getLayoutId() {
        return R.layout.discovery_activity_homework_group_member_list;
    }

    @Override
    protected final int getWindowBackgroundRes() {
        return R.color.bg_003;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a group id nothing can be loaded, so the activity finishes.
        if (readIntentExtras()) {
            this.adapter = new HomeworkGroupMemberAdapter(this);
            this.listView.setAdapter(this.adapter);
            // Members passed in are shown without a network call; the next page is fetched only
            // when the load-more view asks for it.
            if (!CollectionUtils.isEmpty(this.members)) {
                appendMembers(this.members);
                return;
            } else {
                loadMembers();
                return;
            }
        }
        finish();
    }

    private boolean readIntentExtras() {
        try {
            // The id is read before the JSON, so a failure while parsing member_list still keeps a
            // valid group id and falls back to loading from the network.
            this.groupId = getIntent().getIntExtra("group_id", -1);
            this.members = JsonUtil.fromJsonList(getIntent()
                    .getStringExtra("member_list"), new TypeToken<List<HomeworkGroupMember>>() {
            });
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(this, "", e);
        }
        return this.groupId != -1;
    }

    final void loadMembers() {
        // Marks the list as loading before the request; the callbacks clear this flag on failure
        // or on a full page.
        this.listView.setLoading(true);
        new GetHomeworkGroupMemberPageApi(UserLogic.getInstance().getUserIdOrZero(), this.groupId,
                this.pageIndex) {
            @Override
            protected final void onSuccess(Object data) {
                HomeworkGroupMemberPage page = (HomeworkGroupMemberPage) data;
                super.onSuccess(page);
                // A null page appends nothing and leaves the loading state as it was.
                if (page != null) {
                    HomeworkGroupMemberListActivity.this.appendMembers(page.getList());
                }
            }

            @Override
            protected final void onFailed(ApiException e) {
                super.onFailed(e);
                LogUtils.logErrorWithThrowable(HomeworkGroupMemberListActivity.this, "", e);
                // No-network errors get their own message; every other failure gets the generic
                // server-failure toast.
                if (e instanceof NoNetworkException) {
                    ToastUtils.showToast((int) R.string.network_not_available, false);
                } else {
                    ToastUtils.showToast((int) R.string.server_failed, false);
                }
                // With nothing shown yet, no listener is attached, so it is attached here; the
                // load-more view then offers a retry on a tap, also on an empty list.
                if (HomeworkGroupMemberListActivity.this.adapter.getItemCount() == 0) {
                    HomeworkGroupMemberListActivity.this.listView.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public final void onLoadMore() {
                            HomeworkGroupMemberListActivity.this.loadMembers();
                        }
                    });
                }
                HomeworkGroupMemberListActivity.this.listView.setLoading(false);
                // Auto-load is turned off so scrolling does not retry on its own; a tap on the
                // load-more view then calls loadMembers again for the same pageIndex.
                HomeworkGroupMemberListActivity.this.listView.setAutoLoad(false);
            }
        }.call(this);
    }

    private void appendMembers(List<HomeworkGroupMember> data) {
        // The load-more listener is attached on the first append (or after a failed first page),
        // so it is not registered again for every page.
        if (this.adapter.getItemCount() == 0) {
            this.listView.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public final void onLoadMore() {
                    HomeworkGroupMemberListActivity.this.loadMembers();
                }
            });
        }
        this.adapter.addItems(data);
        this.adapter.notifyDataSetChanged();
        // a page shorter than 15 members is the last one
        if (data.size() < 15) {
            // For example, a page of 7 members stops paging here without changing pageIndex, while
            // a page of 15 turns auto-load on and moves from page 0 to page 1.
            this.listView.refreshLoadMoreView();
            return;
        }
        this.listView.setLoading(false);
        this.listView.setAutoLoad(true);
        this.pageIndex++;
    }
}
