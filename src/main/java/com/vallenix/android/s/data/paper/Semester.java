package com.vallenix.android.s.data.paper;

import com.vallenix.android.common.data.BaseData;

/**
 * A term a paper belongs to, within a grade.
 */
public class Semester extends BaseData {
    private int id;
    /**
     * Both ids come only from construction; this class has no setters.
     */
    private int gradeId;

    public int getId() {
        return id;
    }

    public int getGradeId() {
        return gradeId;
    }
}
