/*
 * Task that issues a GET to the URL that HttpUtils.buildUrl derives from the base URL and the
 * params.
 */
package unnamed;

public final class GetTask<Result> extends RequestTask<Result> {

    public GetTask(String url, ParamSource params, RequestMeta<Result> handler) {
        super(HttpUtils.buildUrl(url, params), params, handler);
    }

    @Override
    protected final HttpRequest createRequest() {
        return new GetRequest(getUrl());
    }
}
