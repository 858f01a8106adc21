/*
 * Fetches a single jam by id, sending no parameters, and decodes the JSON reply into a Jam through
 * the shared JSON helper.
 */
package unnamed;

import com.vallenix.android.s.jam.data.Jam;
import com.google.gson.JsonObject;

public class GetJamApi extends JsonObjectRequest {
    @Override
    protected final Object parseObject(JsonObject jsonObject) {
        return (Jam) JsonUtil.fromJsonElement(jsonObject, Jam.class);
    }

    public GetJamApi(int id) {
        super(ApiUrls.getJamUrl(id), null);
    }

    @Override
    protected final String getApiName() {
        return "GetJamApi";
    }
}
