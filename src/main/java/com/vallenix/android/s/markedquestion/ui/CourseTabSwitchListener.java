/*
 * Relays a course tab switch to the owning tree view, which reloads the keypoints for the chosen
 * tab index, and then logs the switch as a course click.
 */
package com.vallenix.android.s.markedquestion.ui;

import unnamed.IndexListener;
import unnamed.FrogLogger;

final class CourseTabSwitchListener implements IndexListener {
    final MarkedQuestionsTreeView owner;

    CourseTabSwitchListener(MarkedQuestionsTreeView owner) {
        this.owner = owner;
    }

    @Override
    public final void onIndexSelected(int index) {
        owner.loadData(index);
        FrogLogger.getInstance().logCourseClick(owner.courseId, "CourseNotebook", "courseSwitch");
    }
}
