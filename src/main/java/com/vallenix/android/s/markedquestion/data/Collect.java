/*
 * Pairs a question id with a collected flag; both are fixed at construction.
 */
package com.vallenix.android.s.markedquestion.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Whether a question is collected.
 */
public class Collect extends BaseData {
    private int questionId;
    private boolean collect;

    public Collect(int questionId, boolean collect) {
        this.questionId = questionId;
        this.collect = collect;
    }

    public int getQuestionId() {
        return questionId;
    }

    public boolean isCollect() {
        return collect;
    }
}
