/*
 * PhaseFrogData for one recommended exercise: its index and course id, plus the category,
 * difficulty and keypoint id copied from an ExerciseTuple.
 */
package com.vallenix.android.s.data.frog;

import com.vallenix.android.gaozhong.data.exercise.ExerciseTuple;
import com.vallenix.android.gaozhong.data.frog.PhaseFrogData;

public class RecommendExerciseItemFrogData extends PhaseFrogData {

    private int index;                 // 第几份试卷
    private int courseId;              // 科目id
    private String category;
    private double difficulty;
    private int keypointId;

    public RecommendExerciseItemFrogData(int index, int courseId, ExerciseTuple tuple, String... names) {
        super(names);
        this.index = index;
        this.courseId = courseId;
        parseExerciseTuple(tuple);
    }

    /**
     * A null tuple is allowed and leaves category null, difficulty 0.0 and keypointId 0.
     */
    private void parseExerciseTuple(ExerciseTuple tuple) {
        if (tuple != null) {
            category = tuple.getCategory();
            difficulty = tuple.getDifficulty();
            keypointId = tuple.getKeypointId();
        }
    }
}
