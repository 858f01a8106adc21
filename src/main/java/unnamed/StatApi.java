/*
 * Reports a stat event type with a new-device flag to the stat URL and ignores the response body.
 */
package unnamed;

public final class StatApi extends BaseApi implements Cacheable {
    public StatApi(String type, boolean isNewDevice) {
        super(ApiUrls.getGaozhongStatUrl(), new StatParams(type, isNewDevice));
    }

    @Override
    protected final Object parseResponse(HttpResponse response) {
        return null;
    }

    @Override
    protected final String getApiName() {
        return "StatApi";
    }
}
