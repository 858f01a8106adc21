/*
 * Static accessors for per-question local state kept in the exercise local data table: excluded
 * answers, scratch strokes with scroll offsets and next stroke, highlight areas, auto-excluded
 * answers and audio data. Most records are keyed by the pair (n, n2); audio data uses a string key
 * instead of n2. Excluded answers and scratch state share one ExerciseQuestionData record. Their
 * save methods read that record first and change only their own fields, so the other kind of state
 * on the same record is written back unchanged. The singleton instance carries no state of its
 * own.
 */
package unnamed;

import android.util.Pair;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.gaozhong.data.exercise.ExerciseAudioData;
import com.vallenix.android.gaozhong.data.exercise.ExerciseAutoExclude;
import com.vallenix.android.gaozhong.data.exercise.ExerciseQuestionData;
import com.vallenix.android.gaozhong.data.exercise.ScratchPath;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ExerciseDataCache extends UserScopedBase {
    private static ExerciseDataCache instance;

    private ExerciseDataCache() {
        super();
    }

    public static ExerciseDataCache getInstance() {
        if (ExerciseDataCache.instance == null) {
            synchronized (ExerciseDataCache.class) {
                if (ExerciseDataCache.instance == null) {
                    ExerciseDataCache.instance = new ExerciseDataCache();
                }
            }
        }
        return ExerciseDataCache.instance;
    }

    /**
     * Always returns a set, empty when there is no record or no excluded answers; duplicate values
     * in the stored array collapse into one entry.
     */
    public static Set<Integer> getExcludedAnswers(final long n, final int n2) {
        final HashSet<Integer> set = new HashSet<Integer>();
        final ExerciseQuestionData questionData = DbTables.getExerciseLocalDataTable().getQuestionData(n, n2);
        if (questionData != null && questionData.getExcludedAnswer() != null) {
            final int[] excludedAnswer = questionData.getExcludedAnswer();
            for (int length = excludedAnswer.length, i = 0; i < length; ++i) {
                set.add(excludedAnswer[i]);
            }
        }
        return set;
    }

    /**
     * Fetches the existing record, or creates one, so scratch data already stored for the same (n,
     * n2) survives this write.
     */
    public static void saveExcludedAnswers(final long n, final int n2, final int[] excludedAnswer) {
        ExerciseQuestionData exerciseQuestionData = DbTables.getExerciseLocalDataTable().getQuestionData(n, n2);
        if (exerciseQuestionData == null) {
            exerciseQuestionData = new ExerciseQuestionData(n, n2);
        }
        exerciseQuestionData.setExcludedAnswer(excludedAnswer);
        DbTables.getExerciseLocalDataTable().saveQuestionData(n, n2, exerciseQuestionData);
    }

    /**
     * Returns null when no record exists; otherwise the outer pair holds (scrollX, scrollY) first
     * and (paths, nextStroke) second.
     */
    public static Pair<Pair<Integer, Integer>, Pair<ScratchPath[], Integer>> getScratchState(final long n, final int n2) {
        final ExerciseQuestionData questionData = DbTables.getExerciseLocalDataTable().getQuestionData(n, n2);
        Pair<Pair<Integer, Integer>, Pair<ScratchPath[], Integer>> pair;
        if (questionData != null) {
            pair = new Pair<>(new Pair<>(questionData.getScratchScrollX(), questionData.getScratchScrollY()), new Pair<>(questionData.getPaths(), questionData.getNextStroke()));
        } else {
            pair = null;
        }
        return pair;
    }

    /**
     * paths must be non-null because its length is read; the return value reports whether anything
     * was written.
     */
    public static boolean saveScratchState(final long n, final int n2, final int scratchScrollX, final int scratchScrollY, final ScratchPath[] paths, final int nextStroke) {
        ExerciseQuestionData exerciseQuestionData = DbTables.getExerciseLocalDataTable().getQuestionData(n, n2);
        if (exerciseQuestionData == null) {
            exerciseQuestionData = new ExerciseQuestionData(n, n2);
        }
        boolean b;
        // Skips the write when both the new and the stored stroke arrays are empty, so blank
        // scratch paper creates no record. An empty array still clears earlier strokes: with 3
        // stored paths and none passed, the record is saved and true is returned.
        if (paths.length > 0 || !ArrayUtils.isEmpty(exerciseQuestionData.getPaths())) {
            exerciseQuestionData.setPaths(paths);
            exerciseQuestionData.setScratchScrollX(scratchScrollX);
            exerciseQuestionData.setScratchScrollY(scratchScrollY);
            exerciseQuestionData.setNextStroke(nextStroke);
            DbTables.getExerciseLocalDataTable().saveQuestionData(n, n2, exerciseQuestionData);
            b = true;
        } else {
            b = false;
        }
        return b;
    }

    /**
     * Never null; a missing row yields a new HighlightAreas for (n, n2), which is stored only when
     * passed to saveHighlightAreas.
     */
    public static HighlightAreas getHighlightAreas(final long n, final int n2) {
        HighlightAreas highlightAreas;
        if ((highlightAreas = DbTables.getExerciseLocalDataTable().getHighlightAreas(n, n2)) == null) {
            highlightAreas = new HighlightAreas(n, n2);
        }
        return highlightAreas;
    }

    public static void saveHighlightAreas(final HighlightAreas highlightAreas) {
        DbTables.getExerciseLocalDataTable().saveHighlightAreas(highlightAreas);
    }

    /**
     * Unlike getExcludedAnswers, this returns null when nothing is stored, so callers must check
     * before iterating.
     */
    public static Map<Integer, Set<Integer>> getAutoExcludedAnswers(final long n, final int n2) {
        Map<Integer, Set<Integer>> autoExcludedAnswer = null;
        final ExerciseAutoExclude autoExclude = DbTables.getExerciseLocalDataTable().getAutoExclude(n, n2);
        if (autoExclude != null && autoExclude.getAutoExcludedAnswer() != null) {
            autoExcludedAnswer = autoExclude.getAutoExcludedAnswer();
        }
        return autoExcludedAnswer;
    }

    public static void saveAutoExcludedAnswers(final long n, final int n2, final Map<Integer, Set<Integer>> autoExcludedAnswer) {
        // Builds a fresh ExerciseAutoExclude instead of updating the stored one, so no field of a
        // previously stored object is carried over.
        final ExerciseAutoExclude autoExclude = new ExerciseAutoExclude();
        autoExclude.setAutoExcludedAnswer(autoExcludedAnswer);
        DbTables.getExerciseLocalDataTable().saveAutoExclude(n, n2, autoExclude);
    }

    public static ExerciseAudioData getAudioData(final long n, final String s) {
        return DbTables.getExerciseLocalDataTable().getAudioData(n, s);
    }

    public static void saveAudioData(final long n, final String s, final ExerciseAudioData exerciseAudioData) {
        DbTables.getExerciseLocalDataTable().saveAudioData(n, s, exerciseAudioData);
    }

    public static void clearExerciseData(final long n) {
        DbTables.getExerciseLocalDataTable().deleteByExerciseId(n);
    }
}
