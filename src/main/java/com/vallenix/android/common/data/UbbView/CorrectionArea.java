/*
 * Holds one correction mark in laid-out text: the span between two layout positions, the edit kind
 * as an int, the source and target strings, a bounds rect, a grading state and an optional
 * question number. The positions, operation and state are plain fields that callers set one by
 * one; contain() and isCanceled() read them without changing anything. CorrectOperation and
 * CorrectState map their constants to the int codes the fields use.
 */
package com.vallenix.android.common.data.UbbView;

import com.vallenix.android.common.data.BaseData;

import unnamed.Bounds;
import unnamed.CorrectionItem;
import unnamed.LayoutBox;

public class CorrectionArea extends BaseData implements CorrectionItem {
    private LayoutBox upUbbPosition;
    private LayoutBox downUbbPosition;
    private int index;
    private int operation;  // 0: cancel, 1: insert, 2: delete, 3: replace
    private String source;
    private String target;
    private Bounds fRect;
    private CorrectState state = CorrectState.UNKNOWN;
    /**
     * -1 means no question number is set; isValidQuestionIndex() tests for exactly this value, so
     * any other int, negatives included, counts as valid.
     */
    private int questionIndex = -1;
    private boolean isQuestionIndexShown;

    /**
     * getValue() returns the same codes the operation field stores, so isCanceled() can compare
     * the raw int with CANCEL. NOTANSWERED adds -1, which the field comment does not list.
     */
    public enum CorrectOperation {
        NOTANSWERED(-1),
        CANCEL(0),
        INSERT(1),
        DELETE(2),
        REPLACE(3);

        private int operation;

        private CorrectOperation(int operation) {
            this.operation = operation;
        }

        public final int getValue() {
            return operation;
        }
    }

    /**
     * Each constant carries an int code from 0 to 6 in declaration order; new areas start as
     * UNKNOWN (0).
     */
    public enum CorrectState {
        UNKNOWN(0),
        CORRECT(1),
        RIGHT(2),
        WRONG(3),
        NOTFIND(4),
        NOTANSWER(5),
        DISABLED(6);

        private int state;

        private CorrectState(int state) {
            this.state = state;
        }

        public final int getState() {
            return state;
        }
    }

    @Override
    public LayoutBox getUpUbbPosition() {
        return upUbbPosition;
    }

    public void setUpUbbPosition(LayoutBox upUbbPosition) {
        this.upUbbPosition = upUbbPosition;
    }

    @Override
    public LayoutBox getDownUbbPosition() {
        return downUbbPosition;
    }

    public void setDownUbbPosition(LayoutBox downUbbPosition) {
        this.downUbbPosition = downUbbPosition;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public CorrectState getState() {
        return state;
    }

    public void setState(CorrectState state) {
        this.state = state;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }

    public boolean isQuestionIndexShown() {
        return isQuestionIndexShown;
    }

    public void setIsQuestionIndexShown(boolean isQuestionIndexShown) {
        this.isQuestionIndexShown = isQuestionIndexShown;
    }

    /**
     * Inclusive range test: true when the position is at or after the upper bound and at or before
     * the lower bound, so both endpoints count as inside. It is false whenever either bound is
     * unset. Once both are set, the argument must not be null, because isAfter is called on it.
     */
    public boolean contain(LayoutBox ubbPosition) {
        return upUbbPosition != null && downUbbPosition != null
                && (ubbPosition.isAfter(upUbbPosition) || ubbPosition.isSameSpot(upUbbPosition))
                && (downUbbPosition.isAfter(ubbPosition) || downUbbPosition.isSameSpot(ubbPosition));
    }

    /**
     * True only when the stored int equals 0; the operation field is not checked against the enum,
     * so values outside its codes are simply not canceled.
     */
    public boolean isCanceled() {
        return operation == CorrectOperation.CANCEL.getValue();
    }

    public boolean isValidQuestionIndex() {
        return questionIndex != -1;
    }

    public Bounds getfRect() {
        return fRect;
    }

    public void setfRect(Bounds fRect) {
        this.fRect = fRect;
    }
}
