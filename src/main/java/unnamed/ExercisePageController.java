/*
 * Contract for a host that creates question page fragments and exposes the exercise's chapter
 * filter, data source and question infos.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.QuestionInfo;

public abstract interface ExercisePageController
{
  public abstract BaseQuestionFragment<?> createPageFragment(int paramInt1, int paramInt2, long paramLong);
  
  public abstract ChapterFilter getFilter();
  
  public abstract ExerciseDataSource getPageController();
  
  public abstract QuestionInfo[] getQuestionInfos();
}
