/*
 * Request that decodes a JSON array of objects into a list of IJsonable items, in array order.
 * JSON nulls stay as null entries. Each other element must be a JSON object, which goes to the
 * subclass hook parseItem.
 */
package unnamed;

import com.vallenix.android.common.exception.DecodeResponseException;
import com.vallenix.android.json.IJsonable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public abstract class JsonableListRequest<FORM extends ParamSource, ITEM extends IJsonable> extends ApiRequest {
    protected abstract ITEM parseItem(JsonObject jsonObject);

    @Override
    protected final Object parseResponse(HttpResponse httpResponse) throws DecodeResponseException {
        return parseList(httpResponse);
    }

    public JsonableListRequest(String str, ParamSource paramSource) {
        // The ParamSource is cast to FORM without a check, and the call goes through ApiRequest's
        // byte constructor, which passes null upstream.
        this(str, (FORM) paramSource, (byte) 0);
    }

    private JsonableListRequest(String str, FORM form, byte b) {
        super(str, form, (byte) 0);
    }

    private List<ITEM> parseList(HttpResponse httpResponse) throws DecodeResponseException {
        JsonArray readJsonArray = HttpUtils.readJsonArray(httpResponse);
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < readJsonArray.size(); i++) {
            try {
                if (readJsonArray.get(i).isJsonNull()) {
                    arrayList.add(null);
                } else {
                    // getAsJsonObject throws for a number, string or array element, which makes
                    // the whole decode fail below.
                    arrayList.add(parseItem(readJsonArray.get(i).getAsJsonObject()));
                }
            } catch (Exception e) {
                // The first failing element discards the partial list and raises a
                // DecodeResponseException that wraps the cause.
                throw new DecodeResponseException(e);
            }
        }
        return arrayList;
    }
}
