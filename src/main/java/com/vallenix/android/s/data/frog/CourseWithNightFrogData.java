/*
 * CourseFrogData that also records whether night mode was on, alongside the course id and names.
 */
package com.vallenix.android.s.data.frog;

import com.vallenix.android.gaozhong.data.frog.CourseFrogData;

public class CourseWithNightFrogData extends CourseFrogData {

    boolean nightMode;

    public CourseWithNightFrogData(boolean nightMode, int courseId, String... names) {
        super(courseId, names);
        this.nightMode = nightMode;
    }
}
