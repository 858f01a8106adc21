/*
 * Defines what an answer card needs from an exercise: the exercise itself, chapter counts and
 * titles, the answer state at each position, and a way to move to a position. It also reports
 * whether a close bar is shown and whether the set is complete, which the card uses to decide
 * whether back navigation may proceed.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.exercise.Exercise;

/**
 * 答题卡数据源
 */
public abstract class ExerciseDataSource {
    public abstract Exercise getExercise();
    public abstract void attach();
    public abstract boolean hasCloseBar();
    public abstract int getQuestionCount(int chapterIndex);
    public abstract String getChapterTitle(int chapterIndex);
    public abstract int getChapterCount();
    /**
     * Indexed by position across the whole exercise, the same index the card passes to
     * setCurrentIndex.
     */
    public abstract AnswerItem getAnswerState(int arrayIndex);
    public abstract void setCurrentIndex(int index);
    public abstract boolean isComplete();
}
