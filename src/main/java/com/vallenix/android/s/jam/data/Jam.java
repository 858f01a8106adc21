/*
 * Holds one record's ids, submitted flag, four time values and a numeric status code. The status
 * is read only through four boolean checks and can be changed here only by two setters that move
 * it to the report states. Apart from exerciseId and status, the fields have no setter in this
 * class.
 */
package com.vallenix.android.s.jam.data;

import com.vallenix.android.common.data.BaseData;

public class Jam extends BaseData {
    /**
     * The four status codes; any other value, including the default 0 of an unset int, makes all
     * four checks return false.
     */
    private static final int BEFORE_EXAM = 100;
    private static final int IN_EXAM = 200;
    private static final int REPORT_WAITING = 300;
    private static final int REPORT_CREATED = 400;

    private int id;
    private int courseId;
    private long exerciseId;
    private int status;
    private boolean submitted;
    private long startTime;
    private long endTime;
    private long limitedEnterTime;
    private long limitedSubmitTime;

    public int getId() {
        return id;
    }

    public int getCourseId() {
        return courseId;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getLimitedEnterTime() {
        return limitedEnterTime;
    }

    public long getLimitedSubmitTime() {
        return limitedSubmitTime;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public boolean beforeExam() {
        return status == BEFORE_EXAM;
    }

    public boolean inExam() {
        return status == IN_EXAM;
    }

    public boolean reportWaiting() {
        return status == REPORT_WAITING;
    }

    public boolean reportCreated() {
        return status == REPORT_CREATED;
    }

    /**
     * There is no setter back to 100 or 200, so code using this class can only move a record into
     * one of the two report states.
     */
    public void setReportWaiting() {
        status = REPORT_WAITING;
    }

    public void setReportCreated() {
        status = REPORT_CREATED;
    }
}
