/*
 * Records one user's response to a question: which question and position it is, time spent, a
 * bit-flag word and the Answer object. The three-argument constructor picks a concrete Answer
 * subclass from a status code, falling back to an unknown-type answer so the field is not null
 * afterwards. isDone and isAnswered delegate to that answer and report false when it is missing.
 */
package com.vallenix.android.gaozhong.data.question;

import com.vallenix.android.common.data.BaseData;

import unnamed.AnswerDisplayUtil;

public class UserAnswer extends BaseData {
    private int questionId;
    private int questionIndex;
    private int time; // 用时
    private int flag;

    private Answer answer;
    private static final int FLAG_OVERTIME = 2;

    public UserAnswer() {
    }

    /**
     * Copies only the question id and the answer reference, so both objects share one Answer;
     * questionIndex, time and flag start at zero in the copy.
     */
    public UserAnswer(UserAnswer userAnswer) {
        questionId = userAnswer.getQuestionId();
        answer = userAnswer.getAnswer();
    }

    public UserAnswer(int userAnswerStatus, int questionId, int questionIndex) {
        this.questionId = questionId;
        this.questionIndex = questionIndex;

        // The first matching status check wins; any status none of them accepts yields an
        // UnknownTypeAnswer rather than null.
        if (AnswerDisplayUtil.isStatus201(userAnswerStatus)) {
            answer = new ChoiceAnswer();
        } else if (AnswerDisplayUtil.isStatus203(userAnswerStatus)) {
            answer = new RichTextAnswer();
        } else if (AnswerDisplayUtil.isStatus202(userAnswerStatus)) {
            answer = new BlankFillingAnswer();
        } else if (AnswerDisplayUtil.isStatus206(userAnswerStatus)) {
            answer = new ErrorCorrectionAnswer();
        } else if (AnswerDisplayUtil.isStatus207(userAnswerStatus)) {
            answer = new CompositionAnswer();
        } else {
            answer = new UnknownTypeAnswer();
        }
    }

    public boolean isDone() {
        return answer != null && answer.isDone();
    }

    public boolean isAnswered() {
        return answer != null && answer.isAnswered();
    }

    /**
     * Sets or clears just the overtime bit, keeping other bits: flag 0 becomes 2 when set, and
     * flag 3 becomes 1 when cleared.
     */
    public void setOverTime(boolean overtime) {
        if (overtime) {
            flag = flag | FLAG_OVERTIME;
        } else {
            flag = flag & (~FLAG_OVERTIME);
        }
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

}
