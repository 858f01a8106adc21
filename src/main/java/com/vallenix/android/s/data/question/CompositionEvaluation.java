/*
 * Extends an evaluation with a numeric score and a written comment on the composition.
 */
package com.vallenix.android.s.data.question;

public class CompositionEvaluation extends Evaluation {
    private double score;
    private String comment;

    public double getScore() {
        return score;
    }

    public String getComment() {
        return comment;
    }
}
