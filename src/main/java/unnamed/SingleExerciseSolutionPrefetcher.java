/*
 * Prefetches solutions for questions done in a single exercise. Keys come from an int array and
 * questionInfos is null, so loadIds gives every position the exerciseId as its questionIds entry
 * instead of material ids.
 */
package unnamed;

import com.vallenix.android.common.activity.FbActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 单题做过的题目解析预载入器
 */
public final class SingleExerciseSolutionPrefetcher extends QuestionSolutionPrefetcher {

    private int exerciseId;
    
    public SingleExerciseSolutionPrefetcher(FbActivity activity, int[] ids, int exerciseId2) {
        super(activity, CollectionUtils.toList(ids), null);
        this.exerciseId = exerciseId2;
    }

    @Override
    protected final List<Integer> loadIds() {
        questionIds = new ArrayList<Integer>(keys.size());
        for (int i = 0; i < keys.size(); ++i) {
            questionIds.add(exerciseId);
        }
        return keys;
    }
}
