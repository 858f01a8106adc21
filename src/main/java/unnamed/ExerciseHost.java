/*
 * Defines the answer-writing calls a question page makes on its exercise: choices and answers
 * saved by array index, input enabling, pending activity results, and the scroll offset and
 * material layout used for focus.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.Answer;
import com.vallenix.android.gaozhong.ui.question.MaterialWrapper;

import java.util.Set;

public interface ExerciseHost extends QuestionPagerHost {
    void addChoice(int i, int i2);

    void clearActivityResult();

    ChapterFilter getAnswerSheet();

    ActivityResult getActivityResult();

    MaterialWrapper getMaterialWrapper();

    int getScrollOffset();

    void saveAnswer(int i, Answer answer);

    void saveChoices(int i, Set<Integer> set);

    void setAnswerState(int i);

    void setChoice(int i, int i2);

    void setEnabled(boolean z);
}
