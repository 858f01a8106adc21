/*
 * Extends the shared ranking data with one user's own practice figures: forecast score, exercise
 * counts and time, values from last year for comparison, and a series of trend points. The has
 * methods decide whether ranks and scores count as present. A negative forecast score counts as
 * absent, and a rank counts only when it is positive and the value it depends on is present.
 */
package com.vallenix.android.s.data.practice;

import com.vallenix.android.gaozhong.data.exercise.TrendPoint;

public class UserReport extends UserReportMeta {
    private int exerciseId;
    private double forecastScore;
    private long updatedTime;

    private int exerciseDay;
    private int exerciseCount;
    private int correctCount;
    private int exerciseTime;

    /**
     * 答题总次数
     */
    private int answerCount;
    private double lastYearMaxScore;
    private int lastYearMaxQuestionCount;
    private String lastYearText;

    private TrendPoint[] trends;
    private String shareId;

    /**
     * Needs both a positive rank and a forecast score. For example, rank 3 with a forecast score
     * of -1 gives false.
     */
    public boolean hasScoreRankIndex() {
        return scoreRankIndex > 0 && hasForcastScore();
    }

    /**
     * Needs a positive rank and at least one answer. For example, rank 5 with answerCount 0 gives
     * false.
     */
    public boolean hasCountRankIndex() {
        return countRankIndex > 0 && getAnswerCount() > 0;
    }

    /**
     * Zero counts as a score. Only negative values mean there is no score.
     */
    public boolean hasForcastScore() {
        return forecastScore >= 0;
    }

    public boolean hasMaxForecastScore() {
        return maxForecastScore >= 0;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public int getExerciseDay() {
        return exerciseDay;
    }

    public double getForecastScore() {
        return forecastScore;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getExerciseCount() {
        return exerciseCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getExerciseTime() {
        return exerciseTime;
    }

    public TrendPoint[] getTrends() {
        return trends;
    }

    public String getShareId() {
        return shareId;
    }

    public double getLastYearMaxScore() {
        return lastYearMaxScore;
    }

    public int getLastYearMaxQuestionCount() {
        return lastYearMaxQuestionCount;
    }

    public String getLastYearText() {
        return lastYearText;
    }

}
