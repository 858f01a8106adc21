package unnamed;

/**
 * Objective question answering model.<br>
 * In fact, question answers has two group, "objective" and "subjective".<br>
 */
public final class ObjectiveAnswerItem extends AnswerItem {

    /**
     * The status for user answer.
     */
    public int status;

    public ObjectiveAnswerItem(int index) {
        super(index);
    }
}
