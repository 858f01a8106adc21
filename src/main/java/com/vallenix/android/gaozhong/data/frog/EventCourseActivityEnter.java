package com.vallenix.android.gaozhong.data.frog;

import com.vallenix.android.common.data.FrogData;

/**
 * Enter event of a course page, url "/event/<name>/enter", with the course id.
 */
public class EventCourseActivityEnter extends CourseFrogData {

    public EventCourseActivityEnter(int courseId, String name) {
        // The category comes first among the names, then the page name, then "enter".
        super(courseId, FrogData.CAT_EVENT, name, "enter");
    }
}
