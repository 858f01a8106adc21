/*
 * Defines what a question page asks of its pager: questions and count by index, current and
 * selected positions, answered and submitted state, comments, and refresh.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.s.homework.Comment;

public interface QuestionPagerHost {
    QuestionWithSolution getQuestion(int i);

    int getQuestionCount();

    int getCurrentIndex();

    void setCurrentIndex(int i);

    int getSelectedIndex();

    void setSelectedIndex(int i);

    boolean isAnswered(int i);

    boolean isSubmitted();

    Comment getComment(int i);

    void refresh();

    boolean isGiantQuestion();
}
