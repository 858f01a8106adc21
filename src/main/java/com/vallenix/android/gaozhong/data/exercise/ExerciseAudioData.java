/*
 * Holds two ints for an exercise, completeTime and position, with plain getters and setters;
 * nothing here checks or converts their values.
 */
package com.vallenix.android.gaozhong.data.exercise;

import com.vallenix.android.common.data.BaseData;

public class ExerciseAudioData extends BaseData {
    private int completeTime;
    private int position;

    public int getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(int completeTime) {
        this.completeTime = completeTime;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
