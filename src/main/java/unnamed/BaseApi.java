package unnamed;

/**
 * A request that posts its form and decodes the whole response itself.
 */
public abstract class BaseApi extends ApiRequest2<ParamSource, Object> {
    public BaseApi(String url, ParamSource params) {
        super(url, params);
    }

    public BaseApi(String url, ParamSource params, ApiCallback<Object> callback) {
        super(url, params, callback);
    }

    @Override
    protected RequestRunner<Object> createStrategy() {
        // Always a POST; the shared handler routes decoding and hooks back to this request.
        return new PostTask<>(url, params, handler);
    }
}
