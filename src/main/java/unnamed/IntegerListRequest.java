/*
 * Request that decodes a JSON array response into a list of Integers in array order. Any element
 * that cannot be read as an int aborts the whole decode with a DecodeResponseException that wraps
 * the cause.
 */
package unnamed;

import com.vallenix.android.common.exception.DecodeResponseException;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

public abstract class IntegerListRequest<FORM extends ParamSource> extends ApiRequest {
    @Override
    protected final Object parseResponse(HttpResponse httpResponse) throws DecodeResponseException {
        return parseIntList(httpResponse);
    }

    public IntegerListRequest(String str, ParamSource paramSource) {
        super(str, paramSource);
    }

    private static List<Integer> parseIntList(HttpResponse httpResponse) throws DecodeResponseException {
        JsonArray readJsonArray = HttpUtils.readJsonArray(httpResponse);
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < readJsonArray.size(); i++) {
            try {
                // There is no null check here, unlike the item-list requests, so a JSON null
                // element throws from getAsInt and fails the entire list.
                arrayList.add(Integer.valueOf(readJsonArray.get(i).getAsInt()));
            } catch (Exception e) {
                throw new DecodeResponseException(e);
            }
        }
        return arrayList;
    }
}
