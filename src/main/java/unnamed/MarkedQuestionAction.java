/*
 * Abstract base for marked-question actions that only passes its name on to ActionEvent.
 */
package unnamed;

public abstract class MarkedQuestionAction extends ActionEvent {
  public MarkedQuestionAction(String name) {
    super(name);
  }
}
