/*
 * Chapter filter that keeps only questions the exercise report marks wrong, on top of the base
 * rule of positive ids.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.exercise.AnswerReport;
import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;

public class WrongAnswerFilter
  extends ChapterFilter
{
  private ExerciseReport report;
  
  public WrongAnswerFilter(Exercise paramExercise, ExerciseReport paramExerciseReport)
  {
    super(paramExercise);
    this.report = paramExerciseReport;
  }
  
  @Override
  protected final boolean isVisible(int paramInt1, int paramInt2)
  {
    return (super.isVisible(paramInt1, paramInt2)) && (isWrongAt(paramInt2));
  }
  
  public boolean isWrongAt(int paramInt)
  {
    // The report's answers array is read by sheet position, so it must cover every position
    // rebuild visits; a null entry counts as not wrong.
    AnswerReport localAnswerReport = this.report.getAnswers()[paramInt];
    return (localAnswerReport != null) && (localAnswerReport.isWrong());
  }
}
