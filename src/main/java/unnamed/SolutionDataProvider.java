/*
 * Contract HomeworkSolutionFragment uses to read and update question state. Methods taking an int
 * are keyed by the question's array index; the rest describe the whole exercise. getQuestion
 * narrows the host's return type to QuestionWithSolution.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.ui.question.QuestionPanel;

public interface SolutionDataProvider extends QuestionPagerHost {
    int getAnswerState(int i);

    String getExerciseId();

    void setSubmitted(int i, boolean submitted);

    @Override
    QuestionWithSolution getQuestion(int i);

    int getCount();

    QuestionPanel.Mode getPanelMode(int i);

    int getUserAnswerId(int i);

    boolean isCurrentAnswered();

    boolean isSubmitting();

    boolean isFavorite(int i);

    boolean isMarked(int i);

    int getErrorCount(int i);

    boolean isReviewMode();

    int getScore(int i);

    boolean isLoading();

    boolean isFinished();
}
