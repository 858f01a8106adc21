/*
 * POST request whose body starts out as the form-encoded params; setBody can replace that body
 * later while keeping the rest of the request.
 */
package unnamed;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.apache.http.NameValuePair;

public final class PostRequest extends HttpRequest {

    public PostRequest(String url, ParamSource params) {
        Request.Builder b = new Request.Builder();
        b.url(url);

        // Null params, or the shared empty-params object, give an empty body instead, because
        // OkHttp rejects a POST with no body.
        if (params == null || params == NoOpHandler.EMPTY_PARAMS) {
            b.post(RequestBody.create(null, new byte[0]));
        } else {
            FormEncodingBuilder fb = new FormEncodingBuilder();
            // Pairs are added in list order, and a repeated name produces a repeated form field.
            for (NameValuePair p : params.listParams()) {
                fb.add(p.getName(), p.getValue());
            }
            b.post(fb.build());
        }

        request = b.build();
    }

    @Override
    public final void setBody(RequestBody body) {
        super.setBody(body);
        // The new request is rebuilt from the current one, so it keeps the URL and any headers
        // already added.
        Request.Builder b = request.newBuilder();
        b.post(body);
        request = b.build();
    }

    @Override
    public final String getMethod() {
        return "post";
    }
}
