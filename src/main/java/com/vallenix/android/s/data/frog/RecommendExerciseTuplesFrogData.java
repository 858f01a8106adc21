/*
 * PhaseFrogData that flattens a list of ExerciseTuple into three parallel lists of categories,
 * difficulties and keypoint ids, next to a course id.
 */
package com.vallenix.android.s.data.frog;

import com.vallenix.android.gaozhong.data.exercise.ExerciseTuple;
import com.vallenix.android.gaozhong.data.frog.PhaseFrogData;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;

public class RecommendExerciseTuplesFrogData extends PhaseFrogData {

    private int courseId;            // 科目id
    private List<String> category;
    private List<Double> difficulty;
    private List<Integer> keypointId;

    public RecommendExerciseTuplesFrogData(int courseId, List<ExerciseTuple> exerciseTuples,
                                           String... names) {
        super(names);
        this.courseId = courseId;
        parseExerciseTuples(exerciseTuples);
    }

    private void parseExerciseTuples(List<ExerciseTuple> exerciseTuples) {
        // When the input is empty, the three lists are left null rather than created empty.
        if (CollectionUtils.isEmpty(exerciseTuples)) {
            return;
        }
        category = initList(category);
        difficulty = initList(difficulty);
        keypointId = initList(keypointId);
        for (ExerciseTuple tuple : exerciseTuples) {
            // Null tuples are skipped for all three lists together, which keeps entries aligned by
            // index; for example, [A, null, B] yields lists of size 2.
            if (tuple != null) {
                category.add(tuple.getCategory());
                difficulty.add(tuple.getDifficulty());
                keypointId.add(tuple.getKeypointId());
            }
        }
    }

    /**
     * Reuses the given list or creates one, and clears it either way so no earlier entries remain.
     */
    private <T> List<T> initList(List<T> list) {
        if (list == null) {
            list = new ArrayList<T>();
        }
        list.clear();
        return list;
    }
}
