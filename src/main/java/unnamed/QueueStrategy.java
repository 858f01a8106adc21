package unnamed;

/**
 * Tells an ApiQueue whether to go on after one of its requests failed.
 */
public interface QueueStrategy {
    /**
     * Asked after a request fails: true lets the queue carry on with its remaining requests, false
     * ends it there.
     */
    boolean continueAfterFailure();
}
