/*
 * Handles pull-to-refresh: a refresh clears the list and the cursor and reloads the first page
 * with sync. Pulling is allowed according to the view on screen, the header scroll view while the
 * empty tip shows and the list otherwise.
 */
package com.vallenix.android.s.homework;

import android.view.View;

import unnamed.RefreshHandler;
import unnamed.ScrollChecker;

final class ListRefreshHandler implements RefreshHandler {

    final HomeworkListActivity activity;

    ListRefreshHandler(HomeworkListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefreshBegin() {
        activity.homeworkList = null;
        activity.lastHomeworkId = 0;
        activity.loadHomeworks(0, true);
    }

    @Override
    public final boolean checkCanDoRefresh(View content) {
        return activity.emptyTipContainer.getVisibility() == View.VISIBLE ?
                ScrollChecker.canScroll(activity.headerContainer) :
                ScrollChecker.canScroll(activity.listView);
    }
}
