/*
 * Records one sub-question's wrong and collected marks and its position in the material;
 * MaterialItem scans an array of these.
 */
package com.vallenix.android.s.markedquestion.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Marks of one sub-question of a material, and its position in the material.
 */
public class QuestionFlag extends BaseData {
    /**
     * MarkedQuestionPanel picks the flag of the shown sub-question by comparing this id.
     */
    private int questionId;
    private boolean wrong;
    private boolean collected;
    /**
     * Stored as given; no range is checked here.
     */
    private int materialIndex;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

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

    public int getMaterialIndex() {
        return materialIndex;
    }

    public void setMaterialIndex(int materialIndex) {
        this.materialIndex = materialIndex;
    }
}
