package unnamed;

/**
 * Told which subject of the home subject grid was tapped (id 0 is the "more" cell).
 */
public abstract class SubjectListDelegate {
    public abstract void onSubjectClick(int subjectId);

    /**
     * Only forwards to onSubjectClick; subclasses override that one, not this.
     */
    public final void onSubjectSelected(int subjectId) {
        onSubjectClick(subjectId);
    }
}
