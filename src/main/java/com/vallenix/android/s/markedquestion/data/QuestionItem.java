/*
 * Holds settable wrong and collected marks for one question; MaterialItem overrides both getters
 * to derive them from sub-question flags.
 */
package com.vallenix.android.s.markedquestion.data;

/**
 * A marked question: wrong, collected or both.
 */
public class QuestionItem extends MarkedQuestionBaseItem {
    private boolean wrong;
    private boolean collected;

    public boolean isWrong() {
        return wrong;
    }

    public void setWrong(boolean wrong) {
        this.wrong = wrong;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }
}
