/*
 * Calls the ping URL with empty parameters and ignores the response body, returning null for any
 * response.
 */
package unnamed;

public final class PingApi extends BaseApi implements Cacheable {
    public PingApi() {
        super(ApiUrls.getPingUrl(), NoOpHandler.EMPTY_PARAMS);
    }

    @Override
    protected final Object parseResponse(HttpResponse response) {
        return null;
    }

    @Override
    protected final String getApiName() {
        return "PingApi";
    }
}
