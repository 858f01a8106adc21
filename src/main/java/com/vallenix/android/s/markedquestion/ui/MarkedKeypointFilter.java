/*
 * Decides which keypoints stay in the marked-question tree and sets each kept keypoint's displayed
 * count as a side effect of filtering.
 */
package com.vallenix.android.s.markedquestion.ui;

import com.vallenix.android.s.markedquestion.data.QKeypoint;

import java.util.Set;

import unnamed.ItemFilter;

final class MarkedKeypointFilter implements ItemFilter<QKeypoint> {
    final MarkedQuestionsTreeView owner;
    final Set questionIdSet;

    MarkedKeypointFilter(MarkedQuestionsTreeView owner, Set questionIdSet) {
        this.owner = owner;
        this.questionIdSet = questionIdSet;
    }

    @Override
    public final boolean accept(QKeypoint item) {
        // Only keypoints that are non-null, visible and have a positive count are kept; the rest
        // are dropped.
        if (item != null && !item.isHidden() && item.getCount() > 0) {
            int[] questionIds = item.getQuestionIds();
            int count = questionIds.length;
            if (!questionIdSet.isEmpty()) {
                // The count starts at the keypoint's own id total and grows by one for each id
                // also in the set; ids [3,5,7] with set {5} give 3, then 4.
                for (int questionId : questionIds) {
                    if (questionIdSet.contains(questionId)) {
                        count++;
                    }
                }
            }
            item.setItemCount(count);
            return true;
        }
        return false;
    }
}
