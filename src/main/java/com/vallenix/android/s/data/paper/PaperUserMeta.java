/*
 * Records a user's progress on one paper: how many of its questions were practiced and the id of
 * the last exercise. The record is keyed by paper id, and all three values are given at
 * construction.
 */
package com.vallenix.android.s.data.paper;

import com.vallenix.android.common.data.BaseData;

public class PaperUserMeta extends BaseData {

    private int paperId;
    private int exerciseCount; // 练习过的题目数目
    private long lastExerciseId;

    /**
     * This is the only constructor, so each instance starts with explicit values for all three
     * fields.
     */
    public PaperUserMeta(int paperId, int exerciseCount, long lastExerciseId) {
        this.paperId = paperId;
        this.exerciseCount = exerciseCount;
        this.lastExerciseId = lastExerciseId;
    }

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public int getExerciseCount() {
        return exerciseCount;
    }

    public void setExerciseCount(int exerciseCount) {
        this.exerciseCount = exerciseCount;
    }

    public long getLastExerciseId() {
        return lastExerciseId;
    }

    public void setLastExerciseId(long lastExerciseId) {
        this.lastExerciseId = lastExerciseId;
    }

}
