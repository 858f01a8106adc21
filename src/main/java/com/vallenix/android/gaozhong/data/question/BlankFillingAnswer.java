/*
 * Holds a fill-in-the-blank answer as an array of texts and grades it blank by blank against a
 * reference answer of the same kind. Answered means some blank has more than whitespace, and done
 * means every blank has. A wrong answer is one that is answered but not correct.
 */
package com.vallenix.android.gaozhong.data.question;

/**
 * One text per blank, in blank order.
 */
public class BlankFillingAnswer extends Answer {
    private String[] blanks;

    public BlankFillingAnswer() {
        setType(202);
    }

    public BlankFillingAnswer(String[] blanks) {
        this();
        this.blanks = blanks;
    }

    public String[] getBlanks() {
        return blanks;
    }

    public int getBlankCount() {
        return blanks == null ? 0 : blanks.length;
    }

    /**
     * The answer of a single-blank question.
     */
    public void setBlank(String blank) {
        blanks = new String[]{blank};
    }

    /**
     * At least one blank filled.
     */
    @Override
    public boolean isAnswered() {
        for (int i = 0; blanks != null && i < blanks.length; i++) {
            if (!isBlank(blanks[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every blank filled.
     */
    @Override
    public boolean isDone() {
        for (int i = 0; blanks != null && i < blanks.length; i++) {
            if (isBlank(blanks[i])) {
                return false;
            }
        }
        // Reached only when no blank is empty, so an empty or missing array is not done.
        return blanks != null && blanks.length > 0;
    }

    @Override
    public boolean isCorrect(Answer answer) {
        if (!(answer instanceof BlankFillingAnswer) || blanks == null) {
            return false;
        }
        String[] correct = ((BlankFillingAnswer) answer).blanks;
        // A reference with a different number of blanks never matches, e.g. two given blanks
        // against three expected ones.
        if (correct == null || correct.length != blanks.length) {
            return false;
        }
        for (int i = 0; i < correct.length; i++) {
            // Blank i is compared only with blank i, so the right texts in another order fail.
            if (!isBlankCorrect(correct[i], blanks[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isWrong(Answer answer) {
        return isAnswered() && !isCorrect(answer);
    }

    /**
     * Equal once surrounding spaces are dropped; a missing text is never correct.
     */
    public static boolean isBlankCorrect(String a, String b) {
        return a != null && b != null && a.trim().equals(b.trim());
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
