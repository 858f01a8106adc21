/*
 * The body text is fixed at construction and written into each request after the base preparation.
 */
package unnamed;

/**
 * Posts a JSON text as its body.
 */
public abstract class StringBodyRequest extends BaseApi {
    private final String body;

    public StringBodyRequest(String url, String body) {
        super(url, null);
        this.body = body;
    }

    @Override
    protected void prepareRequest(HttpRequest request) {
        super.prepareRequest(request);
        HttpUtils.postJson(request, body);
    }
}
