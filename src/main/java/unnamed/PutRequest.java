/*
 * PUT request whose body starts out as the form-encoded params; setBody can replace that body
 * later while keeping the rest of the request.
 */
package unnamed;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.apache.http.NameValuePair;

public final class PutRequest extends HttpRequest {

    public PutRequest(String url, ParamSource params) {
        Request.Builder b = new Request.Builder();
        b.url(url);

        // Null params, or the shared empty-params object, give an empty body instead, because
        // OkHttp rejects a PUT with no body.
        if (params == null || params == NoOpHandler.EMPTY_PARAMS) {
            b.put(RequestBody.create(null, new byte[0]));
        } else {
            FormEncodingBuilder fb = new FormEncodingBuilder();
            // Pairs are added in list order, and a repeated name produces a repeated form field.
            for (NameValuePair p : params.listParams()) {
                fb.add(p.getName(), p.getValue());
            }
            b.put(fb.build());
        }

        request = b.build();
    }

    @Override
    public final void setBody(RequestBody body) {
        super.setBody(body);
        // The new request is rebuilt from the current one, so it keeps the URL and any headers
        // already added.
        Request.Builder b = request.newBuilder();
        b.put(body);
        request = b.build();
    }

    @Override
    public final String getMethod() {
        return "put";
    }
}
