/*
 * Handles the homework list's title bar right button by opening the group info screen for the
 * activity's current groupInfo, with the flags false and true.
 */
package com.vallenix.android.s.homework;

import android.widget.CheckedTextView;

import unnamed.IntentLaunchers;
import unnamed.LegacyCheckedTextAction;

final class TitleRightAction extends LegacyCheckedTextAction {

    final HomeworkListActivity activity;

    TitleRightAction(HomeworkListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void bindCheckedView(CheckedTextView ctv) {
        IntentLaunchers.openHomeworkGroupInfo(activity, activity.groupInfo, false, true);
    }
}
