/*
 * Summarises an exercise: id, title, course, status, counts, update time and difficulty. The
 * second constructor copies these from an Exercise and its sheet, while the empty one leaves all
 * fields at their defaults.
 */
package com.vallenix.android.s.data.exercise;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gaozhong.data.exercise.Exercise;

public class ExerciseInfo extends BaseData {

    private long id;
    private String title;
    private int courseId;
    private int type;
    private int status;
    private int correctCount;
    private int questionCount;
    private long updatedTime;
    private double difficulty;

    public ExerciseInfo() {
    }

    /**
     * exercise and exercise.getSheet() must be non-null, or a NullPointerException is thrown.
     * status is assigned before isSubmitted() is checked, because that check reads it.
     */
    public ExerciseInfo(int courseId, Exercise exercise) {
        this.id = exercise.getId();
        this.title = exercise.getSheet().getName();
        this.courseId = courseId;
        this.status = exercise.getStatus();
        this.updatedTime = exercise.getUpdatedTime();
        this.questionCount = exercise.getSheet().getQuestionCount();
        // correctCount stays 0 for an unsubmitted exercise, for example one with status 0.
        if (isSubmitted()) {
            this.correctCount = exercise.getCorrectCount();
        }
        this.difficulty = exercise.getSheet().getDifficulty();
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any positive status counts as submitted; 0 and negative values do not.
     */
    public boolean isSubmitted() {
        return getStatus() > 0;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public double getDifficulty() {
        return difficulty;
    }

    public int getType() {
        return type;
    }
}
