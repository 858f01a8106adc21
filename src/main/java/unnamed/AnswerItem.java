package unnamed;

/**
 * Answer card model for objective and subjective question.<br>
 */
public class AnswerItem {
    /**
     * Tells if this question item is marked, mark from user.
     */
    public boolean marked;
    /**
     * Tells if this question item has new comment.
     */
    public boolean visible;
    /**
     * Tells the index of this question item.
     */
    final int index;

    /**
     * index is the zero-based position of the question in the answer card.
     */
    public AnswerItem(int index) {
        this.index = index;
    }
}
