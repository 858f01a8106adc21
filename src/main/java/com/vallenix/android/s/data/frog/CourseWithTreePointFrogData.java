/*
 * CourseFrogData that also records a tree point id, passing the course id and names upward.
 */
package com.vallenix.android.s.data.frog;

import com.vallenix.android.gaozhong.data.frog.CourseFrogData;

public class CourseWithTreePointFrogData extends CourseFrogData {

    int treePointId;

    public CourseWithTreePointFrogData(int treePointId, int courseId, String... names) {
        super(courseId, names);
        this.treePointId = treePointId;
    }
}
