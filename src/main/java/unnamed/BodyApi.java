package unnamed;

import com.google.gson.JsonObject;
import com.vallenix.android.json.IJsonable;

/**
 * Puts an object as a JSON body and decodes the JSON object answered.
 */
public abstract class BodyApi extends JsonApi {
    /**
     * The body is handled by JsonApi; this class only sets how the answer is read.
     */
    public BodyApi(String url, IJsonable body) {
        super(url, body);
    }

    public BodyApi(String url, IJsonable body, ApiCallback callback) {
        super(url, body, callback);
    }

    protected abstract Object parseObject(JsonObject json);

    /**
     * Final: subclasses map the parsed object in parseObject instead.
     */
    @Override
    protected final Object parseResponse(HttpResponse response) {
        return parseObject(HttpUtils.readJson(response));
    }
}
