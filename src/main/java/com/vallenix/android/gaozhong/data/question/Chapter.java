package com.vallenix.android.gaozhong.data.question;

import com.vallenix.android.common.data.BaseData;

/**
 * A section of an exercise sheet: its title, how many questions it holds and which are optional.
 */
public class Chapter extends BaseData {
    private String name;
    private String desc;
    private int questionCount;
    private int[] optionals;

    /**
     * Copy constructor. optionals is the same array as the source's, so changing one changes both.
     */
    public Chapter(Chapter chapter) {
        name = chapter.name;
        desc = chapter.desc;
        questionCount = chapter.questionCount;
        optionals = chapter.optionals;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    /**
     * The count is the only field with a setter, so a copy can differ only in its count.
     */
    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int[] getOptionals() {
        return optionals;
    }
}
