/*
 * Marked-question action that passes the fixed name marked_question.delete_item to its parent.
 */
package unnamed;

public final class DeleteItemAction extends MarkedQuestionAction {
  public DeleteItemAction() {
    super("marked_question.delete_item");
  }
}
