package unnamed;

import com.vallenix.android.gaozhong.data.question.Answer;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.ui.question.MaterialWrapper;
import com.vallenix.android.s.homework.Comment;

import java.util.Set;

/**
 * What a cloze option page needs from the cloze material it belongs to: its questions, answer
 * saving and choice state, and the pager's scroll and update control.
 */
public interface ClozeOptionHost {
    /**
     * index is the question's position within the cloze material.
     */
    void saveAnswer(int index, Answer answer);

    int getScrollOffset();

    void saveChoices(int index, Set<Integer> choiceSet);

    void setChoice(int index, int choice);

    void addChoice(int index, int choice);

    void setAnswerState(int index);

    void setEnabled(boolean enabled);

    int getScrollState();

    MaterialWrapper getMaterialWrapper();

    /**
     * pageIndex is the pager page to render again.
     */
    void requestUpdate(int pageIndex);

    int getQuestionCount();

    int getExerciseCount();

    QuestionWithSolution getQuestion(int index);

    boolean isReviewMode();

    void setCurrentQuestion(int index);

    Comment getComment(int index);

    boolean isShowTwoOptionInOneLine();

    ActivityResult getActivityResult();

    void clearActivityResult();

    void refresh();

    ChapterFilter getAnswerSheet();

    /**
     * When true, option pages are read only and show the right answers.
     */
    boolean isFinished();

    boolean isCompleted(int numberOfQuestions);
}
