/*
 * Holds two shared OkHttp clients and runs requests on them, either blocking or queued. Both
 * clients get a HeaderInterceptor as a network interceptor, plus a CookieManager over the same
 * CookieStore instance that accepts cookies only from the original server. The two clients differ
 * only in their timeouts. Each execute method creates a Call, stores it in the HttpRequest so that
 * cancel() can reach it, and then runs it.
 */
package unnamed;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

public final class HttpExecutor {

    /**
     * Connect, read and write timeouts are all thirty seconds.
     */
    private static OkHttpClient defaultClient = new OkHttpClient();
    /**
     * Connect, read and write timeouts are all three minutes; RequestTask uses only the default
     * client.
     */
    private static OkHttpClient longClient = new OkHttpClient();

    static {
        defaultClient.networkInterceptors().add(new HeaderInterceptor());
        defaultClient.setConnectTimeout(30L, TimeUnit.SECONDS);
        defaultClient.setReadTimeout(30L, TimeUnit.SECONDS);
        defaultClient.setWriteTimeout(30L, TimeUnit.SECONDS);
        defaultClient.setCookieHandler(new CookieManager(CookieStore.getInstance(), CookiePolicy.ACCEPT_ORIGINAL_SERVER));

        longClient.networkInterceptors().add(new HeaderInterceptor());
        longClient.setConnectTimeout(3L, TimeUnit.MINUTES);
        longClient.setReadTimeout(3L, TimeUnit.MINUTES);
        longClient.setWriteTimeout(3L, TimeUnit.MINUTES);
        longClient.setCookieHandler(new CookieManager(CookieStore.getInstance(), CookiePolicy.ACCEPT_ORIGINAL_SERVER));
    }

    public static OkHttpClient getDefaultClient() {
        return defaultClient;
    }

    public static OkHttpClient getLongClient() {
        return longClient;
    }

    public static HttpResponse execute(OkHttpClient client, HttpRequest request)
            throws IOException {
        Call call = client.newCall(request.getRequest());
        // The Call is stored before it runs, so another thread can cancel the request while this
        // one is blocked.
        request.setCall(call);

        // Blocks the calling thread; non-2xx statuses come back as normal responses, and only
        // transport failures throw IOException.
        Response r = call.execute();
        return new HttpResponse(r);
    }

    public static void executeAsync(OkHttpClient client,
                                    HttpRequest request,
                                    Callback2 listener) {
        Call call = client.newCall(request.getRequest());
        request.setCall(call);

        // OkCallback adapts OkHttp's callback to Callback2; its methods run on an OkHttp
        // dispatcher thread, not the caller's.
        call.enqueue(new OkCallback(listener, request));
    }
}
