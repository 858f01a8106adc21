package unnamed;

/**
 * Answer item for subjective question.<br>
 */
public final class SubjectiveAnswerItem extends AnswerItem {
    /**
     * The status for user answer.
     */
    public int status;

    public SubjectiveAnswerItem(int index) {
        super(index);
    }
}
