/*
 * Task that sends a PUT to the URL from HttpUtils.buildUrl, and also uses the same params as the
 * form body.
 */
package unnamed;

public final class PutTask<Result> extends RequestTask<Result> {

    public PutTask(String url, ParamSource params, RequestMeta<Result> handler) {
        super(HttpUtils.buildUrl(url, params), params, handler);
    }

    @Override
    protected final HttpRequest createRequest() {
        return new PutRequest(getUrl(), params);
    }
}
