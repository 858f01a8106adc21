package unnamed;

/**
 * For independent requests: every request runs, whatever became of the ones before it.
 */
public class DefaultQueueStrategy implements QueueStrategy {
    @Override
    public boolean continueAfterFailure() {
        return true;
    }
}
