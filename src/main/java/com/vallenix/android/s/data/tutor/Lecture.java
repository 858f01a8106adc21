/*
 * Read-only holder for one recommended lecture: its identity, schedule, pricing figures and the
 * teacher giving it.
 */
package com.vallenix.android.s.data.tutor;

import com.vallenix.android.common.data.BaseData;

/**
 * A tutor lecture recommended with a report; recId identifies the recommendation.
 */
public class Lecture extends BaseData {
    private int id;
    private int recId;
    private String name;
    /**
     * Start and end bound the lecture's time span as raw long values, with no conversion here.
     */
    private long startTime;
    private long endTime;
    private double price;
    private int soldCount;
    /**
     * Stays null when no teacher data was filled in.
     */
    private TutorTeacher teacher;

    public int getId() {
        return id;
    }

    public int getRecId() {
        return recId;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public double getPrice() {
        return price;
    }

    public int getSoldCount() {
        return soldCount;
    }

    public TutorTeacher getTeacher() {
        return teacher;
    }
}
