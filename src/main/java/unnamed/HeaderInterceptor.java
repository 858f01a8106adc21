package unnamed;

import android.os.Build;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Names the app, its version and the Android release in the User-Agent of every request sent.
 */
final class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Built for each request in the shape platform/version (Android release).
        String agent = ApiConfig.getInstance().getPlatform() + "/" + DeviceUtils.getVersionName()
                + " (Android " + Build.VERSION.RELEASE + ")";
        // header replaces any User-Agent already set on the request.
        return chain.proceed(chain.request().newBuilder().header("User-Agent", agent).build());
    }
}
