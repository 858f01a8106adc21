/*
 * Retries after a failed load when the error tip is tapped, with the current cursor (0 after a
 * failure) and the bulletin and comment sync.
 */
package com.vallenix.android.s.homework;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

    final HomeworkListActivity activity;

    RetryClickListener(HomeworkListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.loadHomeworks(activity.lastHomeworkId, true);
    }
}
