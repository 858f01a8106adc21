/*
 * CourseFrogData that also records a textbook id, passing the course id and names upward.
 */
package com.vallenix.android.s.data.frog;

import com.vallenix.android.gaozhong.data.frog.CourseFrogData;

public class CourseWithTextBookFrogData extends CourseFrogData {

    int textBookId;

    public CourseWithTextBookFrogData(int textBookId, int courseId, String... names) {
        super(courseId, names);
        this.textBookId = textBookId;
    }
}
