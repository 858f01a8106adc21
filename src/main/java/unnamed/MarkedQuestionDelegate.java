package unnamed;

import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;
import com.vallenix.android.s.markedquestion.data.Note;

/**
 * Callbacks a marked-question row uses to get the active filter, question and note data, and to
 * report changes.
 */
public interface MarkedQuestionDelegate {

    MarkedQuestionBaseItem.FilterType getFilterType();

    QuestionWithSolution getQuestionWithSolution(int questionId);

    Note getNote(int questionId);

    void onItemChanged(MarkedQuestionBaseItem item);
}
