/*
 * Read-only description of a sheet: it has no setters, so every value comes from the data it was
 * built from.
 */
package com.vallenix.android.gaozhong.data.exercise;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gaozhong.data.question.Chapter;

/**
 * The questions of an exercise and where they came from (paper, keypoint), with the time allowed.
 */
public class Sheet extends BaseData {
    private String name;
    private int type;
    /**
     * The ids and questionCount are separate fields; nothing here checks that the count equals the
     * array length.
     */
    private int[] questionIds;
    private int questionCount;
    /**
     * The only fractional value of the sheet.
     */
    private double difficulty;
    private int paperId;
    private int keypointId;
    private int requestNum;
    private int time;
    /**
     * The chapters the questions belong to; may be null like any unset field.
     */
    private Chapter[] chapters;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int[] getQuestionIds() {
        return questionIds;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public double getDifficulty() {
        return difficulty;
    }

    public int getPaperId() {
        return paperId;
    }

    public int getKeypointId() {
        return keypointId;
    }

    public int getRequestNum() {
        return requestNum;
    }

    public int getTime() {
        return time;
    }

    public Chapter[] getChapters() {
        return chapters;
    }
}
