/*
 * Request that reads the response as one JSON object and hands it to the subclass hook
 * parseObject, whose return value is the request result.
 */
package unnamed;

import com.google.gson.JsonObject;

public abstract class JsonObjectRequest<FORM extends ParamSource, RESULT> extends ApiRequest<FORM, RESULT> {
    public JsonObjectRequest(String str, FORM form) {
        // Goes through ApiRequest's byte constructor, which passes null to the superclass.
        this(str, form, (byte) 0);
    }

    private JsonObjectRequest(String str, FORM form, byte b) {
        super(str, form, (byte) 0);
    }

    protected abstract RESULT parseObject(JsonObject jsonObject);

    @Override
    protected final RESULT parseResponse(HttpResponse httpResponse) {
        // Exceptions from reading or parsing are not wrapped here.
        return parseObject(HttpUtils.readJson(httpResponse));
    }
}
