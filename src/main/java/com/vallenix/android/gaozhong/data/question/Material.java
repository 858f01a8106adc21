package com.vallenix.android.gaozhong.data.question;

import com.vallenix.android.common.data.BaseData;

/**
 * A text shared by several questions, with the ids of those questions.
 */
public class Material extends BaseData {
    private int id;
    private String content;
    /**
     * Each entry may be any Accessory subclass, chosen by its type.
     */
    private Accessory[] accessories;
    /**
     * Ids of the questions that share this text. It is read-only here.
     */
    private int[] questionIds;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public Accessory[] getAccessories() {
        return accessories;
    }

    public int[] getQuestionIds() {
        return questionIds;
    }
}
