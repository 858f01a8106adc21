/*
 * Holds one map from an Integer key to a set of Integers; the setter stores the given map itself
 * and the getter returns it, with no copy or check.
 */
package com.vallenix.android.gaozhong.data.exercise;

import com.vallenix.android.common.data.BaseData;

import java.util.Map;
import java.util.Set;

public class ExerciseAutoExclude extends BaseData {
    private Map<Integer, Set<Integer>> autoExcludedAnswer;

    public Map<Integer, Set<Integer>> getAutoExcludedAnswer() {
        return autoExcludedAnswer;
    }

    public void setAutoExcludedAnswer(
            Map<Integer, Set<Integer>> autoExcludedAnswer) {
        this.autoExcludedAnswer = autoExcludedAnswer;
    }
}
