package unnamed;

import com.google.gson.JsonObject;

/**
 * Posts its form and decodes the JSON object answered.
 */
public abstract class BaseJsonApi extends BaseApi {
    public BaseJsonApi(String url, ParamSource params) {
        super(url, params);
    }

    protected abstract Object parseObject(JsonObject json);

    /**
     * Final, so every subclass reads one JSON object and only maps it in parseObject.
     */
    @Override
    protected final Object parseResponse(HttpResponse response) {
        return parseObject(HttpUtils.readJson(response));
    }
}
