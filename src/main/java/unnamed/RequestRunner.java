/*
 * Runs a request either by blocking and returning a RequestResult, or asynchronously by reporting
 * to a handler.
 */
package unnamed;

public interface RequestRunner<Result> {
    RequestResult<Result> execute();

    void executeAsync(RequestMeta<Result> handler);
}
