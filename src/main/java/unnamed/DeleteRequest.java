/*
 * HTTP DELETE request with no body, built in the constructor for the given URL; getMethod returns
 * "delete".
 */
package unnamed;

import com.squareup.okhttp.Request;

public final class DeleteRequest extends HttpRequest {

    public DeleteRequest(String url) {
        request = new Request.Builder().url(url).delete().build();
    }

    @Override
    public final String getMethod() {
        return "delete";
    }
}
