/*
 * Reacts to tree interactions on the marked-question view. When the selection changes, it resets
 * the actions on every visible row. Both action callbacks save the adapter's state under the
 * course's keypoint cache key, which the load task reads back to restore the checked keypoints.
 */
package com.vallenix.android.s.markedquestion.ui;

import android.view.View;

import com.vallenix.android.s.data.keypoint.Keypoint;

import unnamed.QKeypointCache;
import unnamed.KeypointTreeListener;
import unnamed.MarkedQuestionTreeItemView;

final class MarkedKeypointTreeListener extends KeypointTreeListener<Keypoint> {
    final MarkedQuestionsTreeView owner;

    MarkedKeypointTreeListener(MarkedQuestionsTreeView owner) {
        this.owner = owner;
    }

    @Override
    public final void onSelectionChanged() {
        for (int i = 0; i < owner.treeView.getChildCount(); i++) {
            View child = owner.treeView.getChildAt(i);
            if (child instanceof MarkedQuestionTreeItemView && child != null) {
                ((MarkedQuestionTreeItemView) child).resetActions();
            }
        }
    }

    @Override
    public final void onPrimary() {
        String cacheKey = QKeypointCache.getKeypointCacheKey(owner.getCourse().getId());
        // The key is derived from the first course's id, so the checked ids are stored per course.
        QKeypointCache.saveIds(cacheKey, owner.adapter);
    }

    @Override
    public final void onSecondary() {
        String cacheKey = QKeypointCache.getKeypointCacheKey(owner.getCourse().getId());
        QKeypointCache.saveIds(cacheKey, owner.adapter);
    }
}
