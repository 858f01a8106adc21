/*
 * Composition answer of type 207, answered once a text reference is set; grading stays with the
 * base class, which reports neither correct nor wrong.
 */
package com.vallenix.android.gaozhong.data.question;

import com.vallenix.android.s.data.question.TextMeta;

/**
 * A composition, kept as a reference to its stored text.
 */
public class CompositionAnswer extends Answer {
    private TextMeta textMeta;

    public CompositionAnswer() {
        setType(207);
    }

    public TextMeta getTextMeta() {
        return textMeta;
    }

    public void setTextMeta(TextMeta textMeta) {
        this.textMeta = textMeta;
    }

    @Override
    public boolean isAnswered() {
        return textMeta != null;
    }
}
