/*
 * Handles taps on keypoint rows in the marked-question tree. Browsing a keypoint logs the click
 * and opens the keypoint's marked-question screen for the owner's current course. Opening the more
 * menu on one row resets the actions on every other visible row.
 */
package com.vallenix.android.s.markedquestion.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.vallenix.android.s.markedquestion.browse.KeypointMarkedQuestionsActivity;
import com.vallenix.android.s.markedquestion.data.QKeypoint;

import unnamed.MarkedQuestionTreeDelegate;
import unnamed.MarkedQuestionTreeItemView;
import unnamed.ActivityNavigator;
import unnamed.FrogLogger;

final class MarkedKeypointItemListener implements MarkedQuestionTreeDelegate {
    final MarkedQuestionsTreeView owner;

    MarkedKeypointItemListener(MarkedQuestionsTreeView owner) {
        this.owner = owner;
    }

    @Override
    public final void onKeypointAction(QKeypoint keypoint) {
        FrogLogger.getInstance().logCourseClick(owner.courseId, "CourseNotebook", "view");
        Activity activity = owner.getActivity();
        Intent intent = ActivityNavigator.buildCourseIntent(activity, KeypointMarkedQuestionsActivity.class, owner.courseId);
        // The target screen receives the keypoint serialized to JSON under the "keypoint" extra.
        intent.putExtra("keypoint", keypoint.writeJson());
        activity.startActivity(intent);
    }

    @Override
    public final void onMoreClick(View source) {
        // Only the rows currently attached to the tree view are visited; the row that raised the
        // event keeps its actions open.
        for (int i = 0; i < owner.treeView.getChildCount(); i++) {
            View child = owner.treeView.getChildAt(i);
            if (child instanceof MarkedQuestionTreeItemView && child != source) {
                ((MarkedQuestionTreeItemView) child).resetActions();
            }
        }
    }
}
