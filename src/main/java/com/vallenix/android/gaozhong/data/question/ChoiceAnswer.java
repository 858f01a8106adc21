/*
 * Stores the chosen option indexes as comma-joined text and grades them against a reference choice
 * as an unordered set.
 */
package com.vallenix.android.gaozhong.data.question;

import java.util.Arrays;

/**
 * The chosen option indexes as decimal text joined by commas, e.g. "0,2".
 */
public class ChoiceAnswer extends Answer {
    private String choice;

    public ChoiceAnswer() {
        setType(201);
    }

    public ChoiceAnswer(int[] indexes) {
        this();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; indexes != null && i < indexes.length; i++) {
            // No comma goes before the first index, so {0, 2} becomes "0,2", and a null or empty
            // array gives an empty, unanswered choice.
            sb.append(i == 0 ? "" : ",").append(indexes[i]);
        }
        choice = sb.toString();
    }

    public String getChoice() {
        return choice;
    }

    @Override
    public boolean isAnswered() {
        return choice != null && !choice.trim().isEmpty();
    }

    /**
     * Same set of options, in any order.
     */
    @Override
    public boolean isCorrect(Answer answer) {
        return answer instanceof ChoiceAnswer && isAnswered() && ((ChoiceAnswer) answer).isAnswered()
                && Arrays.equals(sorted(choice), sorted(((ChoiceAnswer) answer).choice));
    }

    @Override
    public boolean isWrong(Answer answer) {
        return isAnswered() && !isCorrect(answer);
    }

    private static String[] sorted(String choice) {
        // Spaces are dropped before splitting, so "2, 0" and "0,2" both sort to the parts "0" and
        // "2" and compare equal.
        String[] parts = choice.replace(" ", "").split(",");
        Arrays.sort(parts);
        return parts;
    }
}
