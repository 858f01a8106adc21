package unnamed;

import com.vallenix.android.json.IJsonable;

/**
 * Puts an object as a JSON body; encodeBody may rewrite the JSON text before it is sent.
 */
public abstract class JsonApi extends ApiRequest2<ParamSource, Object> {
    private final IJsonable body;

    public JsonApi(String url, IJsonable body) {
        this(url, body, null);
    }

    public JsonApi(String url, IJsonable body, ApiCallback callback) {
        super(url, null, callback);
        this.body = body;
    }

    @Override
    protected RequestRunner<Object> createStrategy() {
        // Sent as a PUT; the JSON body is attached in prepareRequest, not here.
        return new PutTask<>(url, params, handler);
    }

    /**
     * Returns the text unchanged; subclasses override it to rewrite the JSON.
     */
    protected String encodeBody(String json) {
        return json;
    }

    @Override
    protected void prepareRequest(HttpRequest request) {
        super.prepareRequest(request);
        // The body is written to JSON on every prepare, so changes made to it after construction
        // are sent.
        HttpUtils.postJson(request, encodeBody(body.writeJson()));
    }
}
