package com.vallenix.android.gaozhong.data.exercise;

import com.vallenix.android.common.data.BaseData;

/**
 * Result of one answer: status 1 correct, -1 wrong, 10 not answered, 11 cannot be answered here.
 */
public class AnswerReport extends BaseData {
    private int questionId;
    private int status;

    public int getQuestionId() {
        return questionId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only 1 counts as correct and only -1 as wrong. Status 10, and any other value, is neither.
     */
    public boolean isCorrect() {
        return status == 1;
    }

    public boolean isWrong() {
        return status == -1;
    }

    public boolean isCannotAnswer() {
        return status == 11;
    }
}
