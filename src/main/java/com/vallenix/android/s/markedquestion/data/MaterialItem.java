/*
 * Derives a material's wrong and collected states from its sub-question flags rather than from the
 * fields it inherits.
 */
package com.vallenix.android.s.markedquestion.data;

/**
 * A material whose sub-questions are marked; it counts as wrong or collected when any of them is.
 */
public class MaterialItem extends QuestionItem {
    private QuestionFlag[] questionFlags;

    public QuestionFlag[] getQuestionFlags() {
        return questionFlags;
    }

    public void setQuestionFlags(QuestionFlag[] questionFlags) {
        this.questionFlags = questionFlags;
    }

    @Override
    public boolean isWrong() {
        // The null check sits in the loop condition, so a null array returns false, as does an
        // empty one.
        for (int i = 0; questionFlags != null && i < questionFlags.length; i++) {
            if (questionFlags[i].isWrong()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isCollected() {
        // Same scan as isWrong: flags [not collected, collected] return true at the second.
        for (int i = 0; questionFlags != null && i < questionFlags.length; i++) {
            if (questionFlags[i].isCollected()) {
                return true;
            }
        }
        return false;
    }
}
