/*
 * Holds one exam question as plain data: its course, HTML-free or rich content, source, type code,
 * difficulty, creation time, shared material, correct answer and attachments. Every field is
 * reached only through getters and setters. The type constants are the codes a caller compares
 * against getType(), and the correct answer is left protected so subclasses can grade against it
 * directly.
 */
package com.vallenix.android.gaozhong.data.question;

import com.vallenix.android.common.data.BaseData;

public class Question extends BaseData {
    private int id;
    private int courseId;
    private String content;
    private String shortSource;
    private int type;
    private double difficulty;
    private long createdTime;
    private Material material;
    /**
     * Protected rather than private so subclasses can read it without the getter when grading a
     * user's answer.
     */
    protected Answer correctAnswer;
    private Accessory[] accessories;

    /**
     * Type codes are not contiguous; the values are grouped in bands (1 to 6, 11 to 16, 50, 61 to
     * 65), so a range check is not a substitute for comparing with these constants.
     */
    public static final int TRUE_OR_FALSE = 5;
    public static final int MULTI_CHOICE = 2;
    public static final int SINGLE_CHOICE = 1;
    public static final int UNCERTAIN_CHOICE = 3;
    public static final int CLOZE = 4;

    public static final int READING_COMPREHENSION_5_IN_7 = 6;

    public static final int PROOF = 11;
    public static final int ESSAY = 12;
    public static final int CALCULATION = 13;
    public static final int READING_COMPREHENSION = 14;
    public static final int ANALYSIS = 15;
    public static final int CORRECTION = 16;

    public static final int BLANK_FILLING = 61;
    public static final int ERROR_CORRECTION = 63;
    public static final int MATERIAL_BLANK_FILLING = 64;
    public static final int COMPOSITION = 65;

    public static final int OTHER = 50;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShortSource() {
        return shortSource;
    }

    public void setShortSource(String shortSource) {
        this.shortSource = shortSource;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Stored as a double but exposed as an int through Math.round, which rounds halves upward: 2.5
     * gives 3, 2.4 gives 2.
     */
    public int getDifficulty() {
        return (int) Math.round(difficulty);
    }

    /**
     * Only whole numbers can be set, so any fractional difficulty held in the field can only have
     * come from outside this setter.
     */
    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public Answer getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(Answer correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public Accessory[] getAccessories() {
        return accessories;
    }

    public void setAccessories(Accessory[] accessories) {
        this.accessories = accessories;
    }
}
