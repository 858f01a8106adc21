/*
 * Plain HTTP GET for the given URL; GET is Request.Builder's default method, so the builder needs
 * no method call.
 */
package unnamed;

import com.squareup.okhttp.Request;

public final class GetRequest extends HttpRequest {

    public GetRequest(String url) {
        request = new Request.Builder().url(url).build();
    }

    @Override
    public final String getMethod() {
        return "get";
    }
}
