/*
 * Request base that posts an object as its JSON body and parses the JSON object in the response.
 * prepareRequest writes the body at send time, gzipped when a subclass enables it, and
 * parseResponse reads the response as JSON and passes it to parseObject.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.vallenix.android.json.IJsonable;

/**
 * Posts an object as a JSON body, gzipped when isGzipEnabled, and decodes the JSON object answered.
 */
public abstract class BaseExerciseRequest<BODY, RESULT> extends ApiRequest2<ParamSource, RESULT> {
    private final BODY body;

    public BaseExerciseRequest(String url, BODY body) {
        this(url, body, null);
    }

    public BaseExerciseRequest(String url, BODY body, ApiCallback<RESULT> callback) {
        // No form params: the whole payload is the body.
        super(url, null, callback);
        this.body = body;
    }

    @Override
    protected RequestRunner<RESULT> createStrategy() {
        return new PostTask<>(url, params, handler);
    }

    protected boolean isGzipEnabled() {
        return false;
    }

    protected abstract RESULT parseObject(JsonObject json);

    @Override
    protected final RESULT parseResponse(HttpResponse response) {
        return parseObject(HttpUtils.readJson(response));
    }

    @Override
    protected void prepareRequest(HttpRequest request) {
        super.prepareRequest(request);
        // body must implement IJsonable, else this cast throws ClassCastException when the request
        // is prepared.
        String json = ((IJsonable) body).writeJson();
        // Off by default; subclasses return true to compress the JSON.
        if (isGzipEnabled()) {
            HttpUtils.postGzipJson(request, json);
        } else {
            HttpUtils.postJson(request, json);
        }
    }
}
