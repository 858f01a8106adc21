/*
 * Request that decodes a JSON object response whose values are item objects. It parses each value
 * with parseItem into a HashMap keyed by the JSON key, then returns the list built by the subclass
 * hook toList.
 */
package unnamed;

import com.vallenix.android.common.exception.DecodeResponseException;
import com.vallenix.android.json.IJsonable;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class JsonableMapRequest<FORM extends ParamSource, ITEM extends IJsonable> extends ApiRequest {
    protected abstract ITEM parseItem(JsonObject jsonObject);

    protected abstract List<ITEM> toList(Map<String, ITEM> map);

    @Override
    protected final Object parseResponse(HttpResponse httpResponse) throws DecodeResponseException {
        return parseMap(httpResponse);
    }

    public JsonableMapRequest(String str, ParamSource paramSource) {
        // The ParamSource is cast to FORM without a check, and the call goes through ApiRequest's
        // byte constructor, which passes null upstream.
        this(str, (FORM) paramSource, (byte) 0);
    }

    private JsonableMapRequest(String str, FORM form, byte b) {
        super(str, form, (byte) 0);
    }

    private List<ITEM> parseMap(HttpResponse httpResponse) throws DecodeResponseException {
        JsonObject readJson = HttpUtils.readJson(httpResponse);
        HashMap hashMap = new HashMap();
        for (Map.Entry<String, JsonElement> entry : readJson.entrySet()) {
            try {
                // A value that is not a JSON object, including JSON null, throws here and fails
                // the whole map.
                hashMap.put(entry.getKey(), parseItem(entry.getValue().getAsJsonObject()));
            } catch (Exception e) {
                throw new DecodeResponseException(e);
            }
        }
        // HashMap iteration order is unspecified, so any ordering of the result has to come from
        // toList.
        return toList(hashMap);
    }
}
