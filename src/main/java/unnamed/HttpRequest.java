/*
 * Base wrapper around an immutable OkHttp Request. Subclasses build the request in their
 * constructors. The header and body setters replace it with a rebuilt copy. The Call that
 * HttpExecutor installs lets cancel() stop it.
 */
package unnamed;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.net.URI;

public abstract class HttpRequest {

    /**
     * Null until HttpExecutor sets it, so calling cancel before that does nothing.
     */
    protected Call call;
    protected Request request;

    public abstract String getMethod();

    public final Request getRequest() {
        return request;
    }

    public final URI getUri() {
        try {
            // Request.uri() declares IOException; if it throws, this logs the error and returns
            // null, so callers must allow for null.
            return request.uri();
        } catch (IOException e) {
            LogUtils.logErrorWithThrowable(this, "", e);
            return null;
        }
    }

    public final void addHeader2(String name, String value) {
        // Appends without removing anything, so an existing header with the same name stays
        // alongside the new one.
        request = request.newBuilder().addHeader(name, value).build();
    }

    public final void setHeader(String name, String value) {
        Request.Builder b = request.newBuilder();
        // Removing first makes this replace the header instead of appending to it.
        b.removeHeader(name);
        b.addHeader(name, value);
        request = b.build();
    }

    // Requests with a body replace it in their subclasses.
    public void setBody(RequestBody ignored) {}

    public final void setCall(Call call) {
        this.call = call;
    }

    public final void cancel() {
        if (this.call != null) {
            call.cancel();
        }
    }
}
