/*
 * Request that decodes a JSON array response into a list, one entry per array element in the same
 * order. JSON nulls become null entries, and every other element goes to the subclass hook
 * parseItem.
 */
package unnamed;

import com.vallenix.android.common.exception.DecodeResponseException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListRequest<FORM extends ParamSource, ITEM> extends ApiRequest {
    protected abstract ITEM parseItem(JsonElement jsonElement);

    @Override
    protected final Object parseResponse(HttpResponse httpResponse) throws DecodeResponseException {
        return parseList(httpResponse);
    }

    public ItemListRequest(String str, ParamSource paramSource) {
        super(str, paramSource);
    }

    private List<ITEM> parseList(HttpResponse httpResponse) throws DecodeResponseException {
        JsonArray readJsonArray = HttpUtils.readJsonArray(httpResponse);
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < readJsonArray.size(); i++) {
            try {
                // Nulls are kept rather than skipped, so list index i always matches array index
                // i.
                if (readJsonArray.get(i).isJsonNull()) {
                    arrayList.add(null);
                } else {
                    arrayList.add(parseItem(readJsonArray.get(i)));
                }
            } catch (Exception e) {
                throw new DecodeResponseException(e);
            }
        }
        return arrayList;
    }
}
