/*
 * Loads the next page when the list reaches its end, using the activity's cursor at that moment
 * and no bulletin sync.
 */
package com.vallenix.android.s.homework;

import unnamed.OnLoadMoreListener;

final class HomeworkLoadMoreListener implements OnLoadMoreListener {

    final HomeworkLoadTask task;

    HomeworkLoadMoreListener(HomeworkLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onLoadMore() {
        task.activity.loadHomeworks(task.activity.lastHomeworkId, false);
    }
}
