package unnamed;

import com.vallenix.android.gaozhong.data.question.Answer;

/**
 * What a cloze option page needs from the cloze material it belongs to.
 */
public interface ClozeOptionHost {
    void saveAnswer(int index, Answer answer);

    int getScrollOffset();

    boolean isCompleted(int numberOfQuestions);
}
