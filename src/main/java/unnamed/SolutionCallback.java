package unnamed;

/**
 * Told when what a solution view shows has changed.
 */
public interface SolutionCallback {
    /**
     * Called when the solution view's content has changed; no details are passed.
     */
    void onSolutionChanged();
}
