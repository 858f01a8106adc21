/*
 * Plain record of a question's id and type, together with the id of the material it belongs to and
 * its index inside that material; only the id and type have setters.
 */
package com.vallenix.android.gaozhong.data.question;

import com.vallenix.android.common.data.BaseData;

/**
 * Type of a question and its place in a material, if any.
 */
public class QuestionInfo extends BaseData {
    private int questionId;
    private int type;
    private int materialId;
    private int materialIndex;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMaterialId() {
        return materialId;
    }

    public int getMaterialIndex() {
        return materialIndex;
    }
}
