/*
 * Abstract source of the exercise, homework, report and page data that a report screen reads, plus
 * hooks for playback and page selection.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;

public abstract class ReportDataProvider {
    public abstract Exercise getExercise();
    public abstract int getHomeworkId();
    public abstract ExerciseReport getReport();
    public abstract AnswerItem getPage(int index);

    public abstract void startPlayback();
    public abstract void stopPlayback();
    public abstract ChapterFilter getPageInfo();
    public abstract int getGroupId();
    public abstract void selectPage(int currentIndex);
}
