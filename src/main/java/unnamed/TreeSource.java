package unnamed;

/**
 * Marks the caches that the server's "quizSens" sync entry invalidates.
 */
public interface TreeSource extends ApiBase {
}
