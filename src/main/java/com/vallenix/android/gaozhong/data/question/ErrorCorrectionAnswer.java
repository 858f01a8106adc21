/*
 * Holds a list of word corrections and grades only the first of them against a list of reference
 * corrections. An answer counts as answered when its first entry exists, and as done when every
 * entry has an operation other than cancel. Grading requires done, so a cancelled correction is
 * never correct.
 */
package com.vallenix.android.gaozhong.data.question;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Corrections of a text: each inner answer marks the word at index and what is done to it
 * (operation 0 cancel, 1 insert, 2 delete, 3 replace, as in CorrectionArea).
 */
public class ErrorCorrectionAnswer extends Answer {
    private List<InnerAnswer> answers;
    private String desc;

    public ErrorCorrectionAnswer() {
        setType(206);
    }

    public ErrorCorrectionAnswer(InnerAnswer answer) {
        this();
        answers = new ArrayList<InnerAnswer>();
        answers.add(answer);
    }

    public List<InnerAnswer> getAnswers() {
        return answers;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public boolean isAnswered() {
        // Only the first entry is checked, so a list starting with null is unanswered even if
        // later entries exist.
        return answers != null && !answers.isEmpty() && answers.get(0) != null;
    }

    @Override
    public boolean isDone() {
        if (!isAnswered()) {
            return false;
        }
        for (InnerAnswer answer : answers) {
            if (answer == null || !answer.isDone()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both mark the same word first.
     */
    public boolean isSameIndex(ErrorCorrectionAnswer other) {
        return other != null && isAnswered() && other.isAnswered()
                && answers.get(0).getIndex() == other.answers.get(0).getIndex();
    }

    /**
     * The first correction against the reference ones: same word and operation, and for an insert
     * or replace a target among the reference's "/"-separated ones.
     */
    @Override
    public boolean isCorrect(Answer answer) {
        // The reference only needs to be answered, not done, since its entries are searched one by
        // one and null ones are skipped.
        if (!(answer instanceof ErrorCorrectionAnswer) || !isDone() || !((ErrorCorrectionAnswer) answer).isAnswered()) {
            return false;
        }
        InnerAnswer mine = answers.get(0);
        for (InnerAnswer ref : ((ErrorCorrectionAnswer) answer).answers) {
            // References for other words or operations are skipped, so several accepted
            // corrections can be listed side by side.
            if (ref == null || ref.index != mine.index || ref.operation != mine.operation) {
                continue;
            }
            // A delete has no target to compare, so matching the word index and the operation is
            // enough.
            if (ref.operation == 2) {
                return true;
            }
            if (ref.target != null) {
                // A reference target "a/b" accepts either "a" or "b" exactly; case and spaces must
                // match too.
                for (String target : ref.target.split("/")) {
                    if (target.equals(mine.target)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean isWrong(Answer answer) {
        // An unanswered correction is neither correct nor wrong, while an answered one with a
        // cancel in it counts as wrong because isCorrect needs it done.
        return isAnswered() && !isCorrect(answer);
    }

    public static class InnerAnswer extends BaseData {
        private int index;
        private String source;
        private String target;
        private int operation;

        public void setAnswer(int index, String source, String target, int operation) {
            this.index = index;
            this.source = source;
            this.target = target;
            this.operation = operation;
        }

        public int getIndex() {
            return index;
        }

        public String getSource() {
            return source;
        }

        public String getTarget() {
            return target;
        }

        public int getOperation() {
            return operation;
        }

        /**
         * Any operation but cancel.
         */
        public boolean isDone() {
            return operation != 0;
        }
    }
}
