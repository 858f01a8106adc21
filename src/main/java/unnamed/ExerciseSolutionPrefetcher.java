/*
 * Prefetches solutions for one exercise: it stores the exercise id, and saves and restores it in
 * the Bundle with 0 as the default. It replaces the per-question user answer lookup with the user
 * answers of that exercise, read from local storage.
 */
package unnamed;

import android.os.Bundle;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.question.QuestionInfo;
import com.vallenix.android.gaozhong.data.question.UserAnswer;

import java.util.List;

public final class ExerciseSolutionPrefetcher extends SolutionPrefetcher {

    private long exerciseId;
    
    public ExerciseSolutionPrefetcher(FbActivity activity) {
        super(activity);
    }
    
    public ExerciseSolutionPrefetcher(FbActivity activity, List<Integer> kids, QuestionInfo[] questionInfos2, long exerciseId2) {
        super(activity, kids, questionInfos2);
        this.exerciseId = exerciseId2;
    }

    @Override
    protected final void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putLong("SolutionPrefetcher.exerciseId", exerciseId);
    }
    
    @Override
    protected final void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        exerciseId = savedInstanceState.getLong("SolutionPrefetcher.exerciseId", 0);
    }
    
    @Override
    protected final void prefetchUserAnswers(List xids, boolean hasNetwork2) {
        if (hasNetwork2) {
            // Runs only with network. The local exercise is looked up by the course id taken from
            // the activity and by exerciseId, and evaluations are preloaded for all its user
            // answers.
            Exercise e = ExerciseManager.getInstance().getExerciseFromLocal(CourseCache.getCourseIdFromContext(activity, true), exerciseId);
            if (e != null && e.getUserAnswers() != null) {
                preloadEvaluations(e.getUserAnswers().values().toArray(new UserAnswer[0]), null);
            }
        }
    }

}
