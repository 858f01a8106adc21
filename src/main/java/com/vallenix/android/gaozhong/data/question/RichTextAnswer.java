/*
 * Rich text answer of type 203, answered when its text holds more than whitespace; it is never
 * graded correct or wrong.
 */
package com.vallenix.android.gaozhong.data.question;

/**
 * A free answer in rich text.
 */
public class RichTextAnswer extends Answer {
    private String answer;

    public RichTextAnswer() {
        setType(203);
    }

    public String getAnswer() {
        return answer;
    }

    @Override
    public boolean isAnswered() {
        return answer != null && !answer.trim().isEmpty();
    }
}
