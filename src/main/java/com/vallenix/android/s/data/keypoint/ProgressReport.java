package com.vallenix.android.s.data.keypoint;

import com.vallenix.android.common.data.BaseData;

/**
 * Progress of a keypoint: how many questions it has and how many were answered.
 */
public class ProgressReport extends BaseData {
    /**
     * count has no getter here; only answerCount can be read back.
     */
    private int count;
    private int answerCount;

    public void setCount(int count) {
        this.count = count;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }
}
