/*
 * Thin wrapper over an OkHttp Response that looks up the first value of a header and exposes the
 * body as a stream.
 */
package unnamed;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class HttpResponse {

    public Response response;

    public HttpResponse(Response response) {
        this.response = response;
    }

    public final String getHeader(String name) {
        List<String> headers = response.headers(name);
        // A missing header or an empty list yields null; when a header repeats, only its first
        // value is returned.
        if (CollectionUtils.isEmpty(headers)) {
            return null;
        } else {
            return headers.get(0);
        }
    }

    public final InputStream getBody() throws IOException {
        ResponseBody body = response.body();
        // The stream reads from the response body and can be consumed only once.
        return body.byteStream();
    }
}
