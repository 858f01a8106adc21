package com.vallenix.android.gaozhong.data.frog;

/**
 * Event data that adds the id of the course involved.
 */
public class CourseFrogData extends UniFrogData {

    private int courseId;

    /**
     * The names go to the parent unchanged, and the course id is added alongside.
     */
    public CourseFrogData(int courseId, String... names) {
        super(names);
        this.courseId = courseId;
    }
}
