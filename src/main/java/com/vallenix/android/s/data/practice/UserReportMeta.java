/*
 * Holds ranking and summary figures for a user's report: best and average forecast scores, the
 * paper's full mark, the maximum question count, the total number of users, rank positions and
 * sigma. set copies every field from another instance, so any instance, including a UserReport,
 * can take over these values from another one.
 */
package com.vallenix.android.s.data.practice;

import com.vallenix.android.common.data.BaseData;

public class UserReportMeta extends BaseData {
    /**
     * the max forecast score that the user historically get
     */
    protected double maxForecastScore;
    /**
     * the average forecast score that the user historically get
     */
    protected double avgForecastScore;
    /**
     * the quiz paper score
     */
    protected int fullMark;
    /**
     * the max number of questions that the user historically answered
     */
    protected int maxQuestionCount;
    protected int totalUserCount;
    /**
     * Rank positions. UserReport treats only values above 0 as a real rank.
     */
    protected int scoreRankIndex;
    protected int countRankIndex;
    protected double sigma;

    protected int userId;

    /**
     * Overwrites all nine fields of this class, including userId, and leaves the fields a
     * UserReport adds untouched. meta must not be null.
     */
    public void set(UserReportMeta meta) {
        userId = meta.getUserId();
        maxForecastScore = meta.getMaxForecastScore();
        avgForecastScore = meta.getAvgForecastScore();
        maxQuestionCount = meta.getMaxQuestionCount();
        totalUserCount = meta.getTotalUserCount();
        scoreRankIndex = meta.getScoreRankIndex();
        countRankIndex = meta.getCountRankIndex();
        sigma = meta.getSigma();
        fullMark = meta.getFullMark();
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public double getMaxForecastScore() {
        return maxForecastScore;
    }

    public double getAvgForecastScore() {
        return avgForecastScore;
    }

    public int getMaxQuestionCount() {
        return maxQuestionCount;
    }

    public int getTotalUserCount() {
        return totalUserCount;
    }

    public int getScoreRankIndex() {
        return scoreRankIndex;
    }

    public int getCountRankIndex() {
        return countRankIndex;
    }

    public double getSigma() {
        return sigma;
    }

    public int getFullMark() {
        return fullMark;
    }

}
