/*
 * Task that sends a DELETE to the URL that HttpUtils.buildUrlWithQuery derives from the base URL
 * and the params.
 */
package unnamed;

public final class DeleteTask<Result> extends RequestTask<Result> {

    public DeleteTask(String url, ParamSource params, RequestMeta<Result> handler) {
        super(HttpUtils.buildUrlWithQuery(url, params), params, handler);
    }

    @Override
    protected final HttpRequest createRequest() {
        return new DeleteRequest(getUrl());
    }
}
