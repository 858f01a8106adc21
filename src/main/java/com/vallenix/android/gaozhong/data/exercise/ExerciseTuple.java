/*
 * Describes one group of questions, with its category, name, description, difficulty, question ids
 * and keypoint id, exposed only through getters.
 */
package com.vallenix.android.gaozhong.data.exercise;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class ExerciseTuple extends BaseData {

    private String category;
    private String name;
    private String description;
    private double difficulty;
    /**
     * Returned as the stored list itself, so callers share it.
     */
    private List<Integer> questionIds;
    private int keypointId;

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getDifficulty() {
        return difficulty;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public int getKeypointId() {
        return keypointId;
    }
}
