/*
 * Per-question state saved within one exercise, keyed by exercise id and question id: excluded
 * answer choices, scratch paths, the next stroke value and the scratch area's scroll offsets. It
 * only stores and returns these values.
 */
package com.vallenix.android.gaozhong.data.exercise;

import com.vallenix.android.common.data.BaseData;

public class ExerciseQuestionData extends BaseData {
    private long exerciseId;
    private int questionId;
    private int[] excludedAnswer;
    /**
     * Stored and returned as the same array the caller passed, with no copy.
     */
    private ScratchPath[] paths;
    private int nextStroke;
    private int scratchScrollX;
    private int scratchScrollY;

    /**
     * Leaves both ids at 0 and the arrays null until setters fill them.
     */
    public ExerciseQuestionData() {
    }

    /**
     * Sets only the two keys; answer and scratch data start null or 0.
     */
    public ExerciseQuestionData(long exerciseId, int questionId) {
        this.exerciseId = exerciseId;
        this.questionId = questionId;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int[] getExcludedAnswer() {
        return excludedAnswer;
    }

    public void setExcludedAnswer(int[] excludedAnswer) {
        this.excludedAnswer = excludedAnswer;
    }

    public ScratchPath[] getPaths() {
        return paths;
    }

    public void setPaths(ScratchPath[] paths) {
        this.paths = paths;
    }

    public int getNextStroke() {
        return nextStroke;
    }

    public void setNextStroke(int nextStroke) {
        this.nextStroke = nextStroke;
    }

    public int getScratchScrollY() {
        return scratchScrollY;
    }

    public void setScratchScrollY(int scrollY) {
        this.scratchScrollY = scrollY;
    }

    public int getScratchScrollX() {
        return scratchScrollX;
    }

    public void setScratchScrollX(int scrollX) {
        this.scratchScrollX = scrollX;
    }
}
