package unnamed;

/**
 * Receives the result of a background job.
 */
public interface ResultCallback<T> {
    /**
     * Receives whatever the job produced; T is the job's result type.
     */
    void onResult(T result);
}
