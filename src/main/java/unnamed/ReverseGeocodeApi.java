/*
 * Sends a GeocodeParams query of location, ak, output and sn to its URL and reduces the JSON reply
 * to a province name, or null.
 */
package unnamed;

import com.google.gson.JsonObject;

public class ReverseGeocodeApi extends JsonObjectRequest implements ExternalApi {

    public ReverseGeocodeApi(double latitude, double longitude, String sn) {
        super(AppApiUrls.getTarzanUrl(), new GeocodeParams(latitude, longitude, sn));
    }

    @Override
    protected final String decorateUrl(String baseUrl) {
        // 不要加任何头。
        return baseUrl;
    }

    @Override
    protected final Object parseObject(JsonObject object) {
        return parseProvince(object);
    }

    @Override
    protected final String getApiName() {
        return "GeoDecodingApi";
    }

    // 解析内容
    private String parseProvince(JsonObject object) {
        try {
            // Only status 0 is read, through result, addressComponent and province; otherwise, or
            // on any exception, the result is null.
            if (object != null && object.get("status").getAsInt() == 0) {
                return object.getAsJsonObject("result")
                        .getAsJsonObject("addressComponent").get("province")
                        .getAsString();
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(getLogTag(), "", e);
        }
        return null;
    }
}
