/*
 * Fetches one page of homeworks for the activity's group off the main thread, then merges it into
 * the activity's list and shows the list, the empty tip or the error tip. loadData calls
 * ListHomeworkApi synchronously with the lastId cursor; when refresh is set it also syncs
 * bulletins into HomeworkStore and runs the comment event sync. The background step writes
 * activity.bulletin and activity.memberIds, and onPostExecute then reads them on the UI thread.
 * onPreExecute sets the list's loading flag, and onPostExecute clears it and ends pull-to-refresh
 * whatever the outcome.
 */
package com.vallenix.android.s.homework;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.gaokao.shensoiagpwioqetwt.R;

import java.util.List;
import java.util.Map;

import unnamed.HomeworkCommentEventSyncTask;
import unnamed.HomeworkGroupBulletinSyncApi;
import unnamed.HomeworkStore;
import unnamed.ListHomeworkApi;
import unnamed.LogUtils;
import unnamed.PtrLayoutHelper;
import unnamed.StringUtils;

final class HomeworkLoadTask extends AsyncTask<Void, Void, Boolean> {

    final HomeworkListActivity activity;
    final int lastId;
    final boolean refresh;
    /**
     * Assigned only inside loadData's try block, so onPostExecute reads it only on the success
     * path.
     */
    private List<HomeworkInfo> homeworks;

    HomeworkLoadTask(HomeworkListActivity activity, int lastId, boolean refresh) {
        this.activity = activity;
        this.lastId = lastId;
        this.refresh = refresh;
    }

    @Override
    protected final Boolean doInBackground(Void... voids) {
        return loadData();
    }

    @Override
    protected final void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        activity.listView.setLoading(false);
        PtrLayoutHelper.scheduleRefreshComplete(activity.refreshFrame);
        if (success) {
            // A page under 15 items is treated as the last one, e.g. 9 items refresh the load-more
            // view, while 15 leave more loading possible.
            if (homeworks.size() < 15) {
                activity.listView.refreshLoadMoreView();
            } else {
                // The listener is attached only while the adapter is still empty, i.e. after the
                // first full page; it reads the activity's cursor at call time, so one listener
                // serves all later pages.
                if (activity.adapter.getItemCount() == 0) {
                    activity.listView.setOnLoadMoreListener(new HomeworkLoadMoreListener(this));
                }
            }
            // A null list means a fresh load (resume, pull refresh or homework conflict), so the
            // page object itself becomes the list; otherwise the page is appended.
            if (activity.homeworkList == null) {
                activity.homeworkList = homeworks;
            } else {
                activity.homeworkList.addAll(homeworks);
            }
            activity.apiErrorTip.setVisibility(View.GONE);
            if (activity.homeworkList.isEmpty()) {
                activity.emptyTipContainer.setVisibility(View.VISIBLE);
                activity.emptyTip.setTip(activity.getString(R.string.homework_info_no_homework), "", R.drawable.icon_homework_empty);
                // In the empty state the bulletin appears in the separate empty header view, and
                // only when its content is not blank.
                if (activity.bulletin == null || StringUtils.isBlank(activity.bulletin.getContent())) {
                    activity.emptyHeaderView.setVisibility(View.GONE);
                } else {
                    activity.emptyHeaderView.setVisibility(View.VISIBLE);
                    activity.emptyHeaderView.setNotice(activity.bulletin.getContent());
                }
                activity.listView.setVisibility(View.GONE);
            } else {
                // The next page starts after the last item shown, e.g. ids 50 down to 36 leave 36
                // as the cursor.
                activity.lastHomeworkId = activity.homeworkList.get(activity.homeworkList.size() - 1).getId();
                activity.emptyTipContainer.setVisibility(View.GONE);
                activity.listView.setVisibility(View.VISIBLE);
                // Without bulletin text the list header is shrunk to 1 pixel rather than removed,
                // so the header count stays the same.
                if (activity.bulletin == null || StringUtils.isBlank(activity.bulletin.getContent())) {
                    activity.bulletinHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                } else {
                    activity.bulletinHeader.setNotice(activity.bulletin.getContent());
                    activity.bulletinHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT));
                }
                activity.adapter.setItems(activity.homeworkList);
                activity.adapter.notifyDataSetChanged();
            }
        } else {
            // Resetting the cursor to 0 makes a retry from the error tip request the first page.
            activity.lastHomeworkId = 0;
            activity.apiErrorTip.setVisibility(View.VISIBLE);
            activity.listView.setVisibility(View.GONE);
            activity.emptyTipContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        activity.listView.setLoading(true);
    }

    private Boolean loadData() {
        boolean success;
        try {
            // The group id is sent as a string together with the cursor; the result is cast
            // without a check, so a wrong type ends in the catch below.
            homeworks = (List<HomeworkInfo>) new ListHomeworkApi(String.valueOf(activity.groupInfo.getId()),
                    lastId).syncCall(activity);
            if (refresh) {
                // Fetches bulletins keyed by group id, stores them all, then takes this group's
                // bulletin and marks it read.
                Map<Integer, HomeworkGroupBulletin> bulletinMap = (Map<Integer, HomeworkGroupBulletin>) new HomeworkGroupBulletinSyncApi().syncCall(null);
                HomeworkStore.getInstance().saveBulletins(bulletinMap);
                activity.bulletin = HomeworkStore.getInstance().getBulletin(activity.groupInfo.getId());
                if (activity.bulletin != null) {
                    HomeworkStore.getInstance().markBulletinRead(activity.groupInfo.getId());
                }
                new HomeworkCommentEventSyncTask().syncCall(activity);
            }
            // Read again after every load, so any event data synced above is included.
            activity.memberIds = HomeworkStore.getInstance().getEventIdsByGroup(activity.groupInfo.getId());
            success = true;
        } catch (Exception e) {
            // Any exception, including a failed cast, is logged and returns false, which makes
            // onPostExecute show the error tip.
            LogUtils.logErrorWithThrowable(activity, "", e);
            success = false;
        }
        return success;
    }
}
