/*
 * One point of a score trend, holding a single read-only fractional score.
 */
package com.vallenix.android.gaozhong.data.exercise;

import com.vallenix.android.common.data.BaseData;

public class TrendPoint extends BaseData {
    private double score;

    public double getScore() {
        return score;
    }
}
