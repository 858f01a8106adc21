/*
 * Host contract for a question pager. It covers per-array-index lookups of answers, ids, view
 * types, panel modes and state flags, and switches for comments, timers, corrections, reports,
 * sharing and answer editing. It also has paging helpers that map between array indexes, question
 * indexes and pages, and createFragment, which builds each page from a SolutionDataProvider.
 */
package unnamed;

import android.support.v4.app.Fragment;

import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.gaozhong.ui.question.QuestionPanel;

public interface QuestionPanelFactory extends QuestionPagerHost {
  public UserAnswer getUserAnswer(int arrayIndex);

  public Integer getQuestionId(int arrayIndex);

  public boolean isChecked(int arrayIndex);

  int getViewType(int arrayIndex);

  public boolean isAnswerReady(int arrayIndex, int status, int type);

  public QuestionPanel.Mode getPanelMode(int index);

  public boolean isCommentEnabled();

  public boolean isTimerEnabled();

  public boolean shouldShowAnswer();

  public boolean canSubmitAnswer();

  public Fragment createFragment(int arrayIndex, boolean single, SolutionDataProvider dataProvider, long exerciseId);

  public boolean isFavorited(int arrayIndex);

  public boolean isCorrected(int arrayIndex);

  public boolean isCorrectionEnabled();

  public boolean isReportEnabled();

  public boolean isShareEnabled();

  public boolean isAnswerEditable();

  public String getExtraTitle(int arrayIndex);

  public int getSortKey(int arrayIndex);

  int getStartIndex();

  int getQuestionIndex(int arrayIndex);

  int getPageIndexOf(int questionIndex);

  void setSubmitted(int arrayIndex, boolean submitted);

  /**
   * Unlike SolutionDataProvider's setCurrentIndex, this one also takes a lastInRange flag.
   */
  void setCurrentIndex(int arrayIndex, boolean lastInRange);

  int getPageLimit();
}
