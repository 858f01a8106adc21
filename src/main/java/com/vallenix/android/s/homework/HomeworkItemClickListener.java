/*
 * Opens the tapped homework. It turns the list position into an index into homeworkList, ignores
 * taps that give no valid index, and starts OpenHomeworkApi only while UrlRouter reports the
 * exercise as idle.
 */
package com.vallenix.android.s.homework;

import android.view.View;
import android.widget.AdapterView;

import unnamed.CollectionUtils;
import unnamed.UrlRouter;

final class HomeworkItemClickListener implements AdapterView.OnItemClickListener {

    final HomeworkListActivity activity;

    HomeworkItemClickListener(HomeworkListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views come first in the list, e.g. with one bulletin header, position 1 maps to
        // index 0 and the header itself to -1.
        int index = position - activity.listView.getHeaderViewsCount();
        if (!CollectionUtils.isIndexValid(activity.homeworkList, index)) {
            return;
        }
        if (UrlRouter.isExerciseIdle()) {
            HomeworkInfo info = activity.homeworkList.get(index);
            OpenHomeworkApi api = new OpenHomeworkApi(activity, info.getId(), info);
            api.call(activity);
        }
    }
}
