/*
 * Queries the IP location URL with IpLocationParams and reduces the JSON reply to a province name,
 * or null.
 */
package unnamed;

import com.google.gson.JsonObject;

public class IpLocationApi extends JsonObjectRequest implements ExternalApi {

    public IpLocationApi(String sn) {
        super(AppApiUrls.getCurrentExamUrl(), new IpLocationParams(sn));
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
        return "GetLocationUsingIpApi";
    }

    // 解析内容
    private String parseProvince(JsonObject object) {
        try {
            // Only status 0 is read, through content, address_detail and province; any other
            // status gives null, and a missing member or wrong type throws, is logged and also
            // gives null.
            if (object != null && object.get("status").getAsInt() == 0) {
                return object.getAsJsonObject("content").getAsJsonObject("address_detail").get("province").getAsString();
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(getLogTag(), "", e);
        }
        return null;
    }
}
