/*
 * Declares adding a marked-question item, and looking up a question with its solution and a note
 * by an int argument.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;
import com.vallenix.android.s.markedquestion.data.Note;

public abstract interface MarkedQuestionSource
{
  public abstract void addItem(MarkedQuestionBaseItem paramMarkedQuestionBaseItem);
  
  public abstract QuestionWithSolution getQuestion(int paramInt);
  
  public abstract Note getNote(int paramInt);
}
