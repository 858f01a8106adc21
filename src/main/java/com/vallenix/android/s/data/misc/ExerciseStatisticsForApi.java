package com.vallenix.android.s.data.misc;

import com.vallenix.android.common.data.BaseData;

/**
 * Answer counts of one subject in one day or week, as the statistics api returns them.
 */
public class ExerciseStatisticsForApi extends BaseData {
    /**
     * Resolved to a subject by BaseExerciseStatisticsActivity through
     * SubjectManager.findSubjectById; both counts are used exactly as sent.
     */
    private int subjectId;
    private int answerCount;
    private int correctCount;

    public int getSubjectId() {
        return subjectId;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }
}
