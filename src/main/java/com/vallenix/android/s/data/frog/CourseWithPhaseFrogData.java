/*
 * CourseFrogData that adds a phase id, read from UserLogic once at construction and not refreshed
 * afterwards.
 */
package com.vallenix.android.s.data.frog;

import com.vallenix.android.gaozhong.data.frog.CourseFrogData;

import unnamed.UserLogic;

public class CourseWithPhaseFrogData extends CourseFrogData {

    private int phaseId;

    public CourseWithPhaseFrogData(int courseId, String... categorys) {
        super(courseId, categorys);
        UserLogic.getInstance();
        phaseId = UserLogic.getPhaseId4();
    }
}
