package com.vallenix.android.gaozhong.data.question;

import com.vallenix.android.common.data.BaseData;

/**
 * An answer; the "type" field names the kind (201 choice, 202 blanks, 203 rich text, 205 images,
 * 206 error correction, 207 composition) and picks the subclass when parsed.
 */
public class Answer extends BaseData {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The base kinds count as never answered. Each subclass that can hold content overrides this.
     */
    public boolean isAnswered() {
        return false;
    }

    /**
     * Answered in full; for most kinds the same as answered.
     */
    public boolean isDone() {
        return isAnswered();
    }

    /**
     * Kinds that cannot be graded here are neither correct nor wrong.
     */
    public boolean isCorrect(Answer answer) {
        return false;
    }

    /**
     * This is not the negation of isCorrect, since an ungradable kind is neither. The subclasses
     * also require an answer first.
     */
    public boolean isWrong(Answer answer) {
        return false;
    }
}
