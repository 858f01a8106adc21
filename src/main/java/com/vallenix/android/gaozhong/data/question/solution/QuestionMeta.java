package com.vallenix.android.gaozhong.data.question.solution;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gaozhong.data.question.Answer;

/**
 * How a question has been answered by everyone: counts, the mean correct ratio in percent and the
 * answer most often given wrongly.
 */
public class QuestionMeta extends BaseData {
    private int id;
    private int answerCount;
    private int wrongCount;
    private int totalCount;
    /**
     * A percentage such as 62.5 for 62.5%, not a fraction from 0 to 1.
     */
    private double correctRatio;
    /**
     * Parsed by its type field, so it may be any Answer subclass, including an unknown one.
     */
    private Answer mostWrongAnswer;

    public int getId() {
        return id;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public double getCorrectRatio() {
        return correctRatio;
    }

    public Answer getMostWrongAnswer() {
        return mostWrongAnswer;
    }
}
