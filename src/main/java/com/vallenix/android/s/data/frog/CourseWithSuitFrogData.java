/*
 * CourseFrogData that also records a suit id, passing the course id and names upward.
 */
package com.vallenix.android.s.data.frog;

import com.vallenix.android.gaozhong.data.frog.CourseFrogData;

public class CourseWithSuitFrogData extends CourseFrogData {

    int suitId;

    public CourseWithSuitFrogData(int suitId, int courseId, String... names) {
        super(courseId, names);
        this.suitId = suitId;
    }
}
