/*
 * Base data for a finished exercise's report: its name, counts, timing, marks, ids and a typed
 * array of keypoints. K fixes which keypoint type the array holds; ExerciseReport uses
 * ExerciseKeypointReport.
 */
package com.vallenix.android.gaozhong.data.exercise;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.s.data.keypoint.BaseKeypoint;

public abstract class BaseReport<K extends BaseKeypoint<?>> extends BaseData {

    private String name;
    private int questionCount;
    private int correctCount;
    private int elapsedTime;
    private int fullMark;
    private long exerciseId;
    private long createdTime;

    private int answerCount;
    /**
     * Typed by K so subclasses get their own keypoint class without casts; getKeypoints returns
     * this same array, not a copy.
     */
    private K[] keypoints;

    public long getCreatedTime() {
        return createdTime;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public String getName() {
        return name;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public int getFullMark() {
        return fullMark;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public K[] getKeypoints() {
        return keypoints;
    }
}
