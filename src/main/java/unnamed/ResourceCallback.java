package unnamed;

/**
 * Told when a resource that a view waits for has loaded, or failed to.
 */
public interface ResourceCallback {

    /**
     * success is false when the load failed; target says which waiting view it concerns.
     */
    void onResult(LoadingTarget target, boolean success);
}
