/*
 * CourseFrogData that also records a question id, passing the course id and names to its parent.
 */
package com.vallenix.android.s.data.frog;

import com.vallenix.android.gaozhong.data.frog.CourseFrogData;

public class CourseWithQuestionFrogData extends CourseFrogData {

    int questionId;

    public CourseWithQuestionFrogData(int questionId, int courseId, String... names) {
        super(courseId, names);
        this.questionId = questionId;
    }
}
