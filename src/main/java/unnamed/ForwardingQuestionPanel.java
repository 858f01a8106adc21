/*
 * Implements the marked-item provider interface by handing every data query and state change it
 * overrides straight to a wrapped SolutionDataProvider. The class keeps no state of its own
 * besides that reference, so counts, indexes, answer flags and loading state are whatever the
 * delegate reports. Every forwarding method is final, so subclasses cannot change how the
 * delegate's results come through. The class is abstract and does not define getMarkedItem, so a
 * subclass has to supply that lookup.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.ui.question.QuestionPanel;
import com.vallenix.android.s.homework.Comment;

public abstract class ForwardingQuestionPanel implements MarkedQuestionItemProvider {
  /**
   * Set only in the constructor, because it is private and this class never assigns it again. A
   * null delegate makes every forwarding call throw NullPointerException.
   */
  private SolutionDataProvider delegate;

  public ForwardingQuestionPanel(SolutionDataProvider delegate) {
    this.delegate = delegate;
  }

  @Override
  public final int getQuestionCount() {
    return delegate.getQuestionCount();
  }

  @Override
  public final int getSelectedIndex() {
    return delegate.getSelectedIndex();
  }

  /**
   * arrayIndex is passed through unchanged, so the delegate alone decides what an out-of-range
   * index does.
   */
  @Override
  public final int getAnswerState(int arrayIndex) {
    return delegate.getAnswerState(arrayIndex);
  }

  @Override
  public final QuestionWithSolution getQuestion(int arrayIndex) {
    return delegate.getQuestion(arrayIndex);
  }

  @Override
  public final void setSelectedIndex(int index) {
    delegate.setSelectedIndex(index);
  }

  @Override
  public final QuestionPanel.Mode getPanelMode(int arrayIndex) {
    return delegate.getPanelMode(arrayIndex);
  }

  @Override
  public final String getExerciseId() {
    return delegate.getExerciseId();
  }

  @Override
  public final int getUserAnswerId(int arrayIndex) {
    return delegate.getUserAnswerId(arrayIndex);
  }

  @Override
  public final int getCount() {
    return delegate.getCount();
  }

  @Override
  public final boolean isMarked(int arrayIndex) {
    return delegate.isMarked(arrayIndex);
  }

  @Override
  public final boolean isFavorite(int arrayIndex) {
    return delegate.isFavorite(arrayIndex);
  }

  @Override
  public final void setSubmitted(int arrayIndex, boolean submitted) {
    delegate.setSubmitted(arrayIndex, submitted);
  }

  @Override
  public final boolean isSubmitted() {
    return delegate.isSubmitted();
  }

  @Override
  public final boolean isCurrentAnswered() {
    return delegate.isCurrentAnswered();
  }

  @Override
  public final boolean isSubmitting() {
    return delegate.isSubmitting();
  }

  @Override
  public final boolean isReviewMode() {
    return delegate.isReviewMode();
  }

  @Override
  public final boolean isAnswered(int arrayIndex) {
    return delegate.isAnswered(arrayIndex);
  }

  @Override
  public final int getErrorCount(int arrayIndex) {
    return delegate.getErrorCount(arrayIndex);
  }

  @Override
  public final boolean isLoading() {
    return delegate.isLoading();
  }

  @Override
  public final boolean isGiantQuestion() {
    return delegate.isGiantQuestion();
  }

  @Override
  public final Comment getComment(int arrayIndex) {
    return delegate.getComment(arrayIndex);
  }

  @Override
  public final boolean isFinished() {
    return delegate.isFinished();
  }

  @Override
  public final int getScore(int arrayIndex) {
    return delegate.getScore(arrayIndex);
  }

  @Override
  public final int getCurrentIndex() {
    return delegate.getCurrentIndex();
  }

  @Override
  public final void setCurrentIndex(int index) {
    delegate.setCurrentIndex(index);
  }

  @Override
  public final void refresh() {
    delegate.refresh();
  }
}
