package com.vallenix.android.s.data.question;

import com.vallenix.android.common.data.BaseData;

/**
 * Standing in a jam (mock exam): rank, score against the best and the mean, and the share beaten.
 */
public class JamReport extends BaseData {
    /**
     * No setters; every figure is read as given, and none is derived from another here.
     */
    private int rank;
    private double score;
    private double maxScore;
    private double avgScore;
    private double sigma;
    private double beatRate;

    public int getRank() {
        return rank;
    }

    public double getScore() {
        return score;
    }

    public double getMaxScore() {
        return maxScore;
    }

    public double getAvgScore() {
        return avgScore;
    }

    public double getSigma() {
        return sigma;
    }

    public double getBeatRate() {
        return beatRate;
    }
}
