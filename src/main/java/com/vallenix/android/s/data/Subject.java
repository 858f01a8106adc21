package com.vallenix.android.s.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A subject and its courses across the phases.
 */
public class Subject extends BaseData {
    private int id;
    private String name;
    private Course[] courses;

    public Subject(int id, String name, Course[] courses) {
        this.id = id;
        this.name = name;
        this.courses = courses;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Course[] getCourses() {
        return courses;
    }
}
