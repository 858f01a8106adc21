/*
 * Adapts OkHttp's asynchronous Callback to Callback2: each response is wrapped in an HttpResponse,
 * and each failure is passed straight through.
 */
package unnamed;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

final class OkCallback implements Callback {
    final Callback2 listener;
    final HttpRequest request;

    OkCallback(Callback2 listener, HttpRequest request) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    public final void onFailure(Request ignored, IOException error) {
        this.listener.onFailure2(error);
    }

    @Override
    public final void onResponse(Response response) {
        this.listener.onResponse2(new HttpResponse(response));
    }
}
