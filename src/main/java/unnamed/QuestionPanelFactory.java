package unnamed;

import android.support.v4.app.Fragment;

import com.vallenix.android.gaozhong.ui.question.QuestionPanel;

/**
 * Describes pager layout and creates the fragment for each index.
 */
public interface QuestionPanelFactory extends QuestionPagerHost {
  public int getPagerCount();

  public int getPageIndexAt(int index);

  public int getSpan(int index);

  int getPageWidth(int index);

  public int getPageType(int index);

  public QuestionPanel.Mode getPanelMode(int index);

  public boolean isReversed();

  public boolean isBlank();

  public boolean isHorizontal();

  public boolean isCompact();

  public Fragment createFragment(int arrayIndex, boolean single, SolutionDataProvider dataProvider, long exerciseId);

  public void setPageSelected(int page, boolean selected);

  public void setPageVisible(int page, boolean visible);

  public boolean isReady();

  public boolean isHidden(int arrayIndex);

  public boolean isLocked(int arrayIndex);

  public String getTitle();

  int getStartIndex();

  int getAnswerState(int arrayIndex);

  int getQuestionIndex(int arrayIndex);

  boolean isFavorite(int arrayIndex);

  boolean isMarked(int arrayIndex);

  void setSubmitted(int arrayIndex, boolean submitted);

  boolean isOptionsLocked();

  boolean isCurrentAnswered();

  boolean isSubmitting();

  boolean isReviewMode();

  boolean isSubmittedAt(int arrayIndex);

  boolean isSequential();

  boolean isEditable();

  boolean isFinished();

  int getScore(int arrayIndex);

  int getPageLimit();

  boolean isRenderable(int arrayIndex);

  int getExerciseIdAt(int arrayIndex);

  boolean isQuestionInRange(int startIndex, int endIndex, int questionId);

  boolean isLoading();
}
