package unnamed;

/**
 * Callback that receives an ApiResult.
 */
public interface ResultCallback2 {
    void onResult(ApiResult result);
}
