/*
 * Request that posts frogParam as a gzipped JSON body to FrogStore's URL. The response is ignored:
 * parseResponse returns null and onFailed does nothing.
 */
package unnamed;

import com.vallenix.android.common.exception.ApiException;

public class FrogApi extends BaseApi {
    private String frogParam;

    @Override
    protected final String getApiName() {
        return "FrogApi";
    }

    @Override
    public void onFailed(ApiException e) {
    }

    @Override
    protected final Object parseResponse(HttpResponse response) {
        return null;
    }

    @Override
    protected final void prepareRequest(HttpRequest req) {
        super.prepareRequest(req);
        // The base setup runs before the body is attached.
        HttpUtils.postGzipJson(req, this.frogParam);
    }

    public FrogApi(String param) {
        super(FrogStore.getInstance().getUrl(), NoOpHandler.EMPTY_PARAMS);
        this.frogParam = param;
    }
}
