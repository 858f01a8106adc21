/*
 * Task that POSTs the params as a form body to the URL as given; unlike the GET, PUT and DELETE
 * tasks, it does not run the URL through HttpUtils.
 */
package unnamed;

public final class PostTask<Result> extends RequestTask<Result> {

    public PostTask(String url, ParamSource params, RequestMeta<Result> handler) {
        super(url, params, handler);
    }

    @Override
    protected final HttpRequest createRequest() {
        return new PostRequest(getUrl(), params);
    }
}
