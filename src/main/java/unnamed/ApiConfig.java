/*
 * Holds app-wide request settings and a set of request hooks, most of which do nothing or return
 * null here, so a subclass must override them to change behaviour. getInstance creates one shared
 * object the first time it is called and returns that same object afterwards. The host has no
 * default value, and the debug switch falls back to the app's build flag unless an override is
 * supplied.
 */
package unnamed;

import android.content.SharedPreferences;

import com.vallenix.android.common.exception.HttpStatusException;

public class ApiConfig {
    protected static ApiConfig instance;

    /**
     * Checks for null twice, once outside the class lock and once inside it, so two threads
     * calling at the same moment still end up with a single instance.
     */
    public static ApiConfig getInstance() {
        if (instance == null) {
            synchronized (ApiConfig.class) {
                if (instance == null) {
                    instance = new ApiConfig();
                }
            }
        }
        return instance;
    }

    private String host;
    private int defaultPort = 80;
    private String platform = "android";

    public ApiConfig() {
    }

    /**
     * Throws instead of returning null, so any request built before a host is assigned fails at
     * once rather than producing a bad URL.
     */
    public String getHost() {
        if (host == null) {
            throw new RuntimeException("host not set");
        }
        return host;
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * A null result means no override, and isEnabled then falls back to the debug build flag.
     */
    public Boolean getDebugOverride() {
        return null;
    }

    public SharedPreferences getPreferences() {
        return null;
    }

    /**
     * Returns the override when one is given, otherwise AppUtils.isDebug(); final, so subclasses
     * change the outcome only through getDebugOverride.
     */
    public final boolean isEnabled() {
        Boolean enable0 = getDebugOverride();
        if (getDebugOverride() == null) {
            return AppUtils.isDebug();
        }
        return enable0;
    }

    public void onBeforeRequest(HttpRequest httpRequest, RequestMeta requestMeta,
                                ParamSource postBodySource) {
    }

    public void onTimed(int id, RequestMeta requestMeta, long millis) {
    }

    /**
     * Returns null here; callers receive null unless a subclass supplies its own URL.
     */
    public String transformUrl(ApiRequest2 request, String url) {
        return null;
    }

    public void onError(ApiRequest2 request, final HttpStatusException e) {
    }

    public void onResult(ApiRequest2 request, HttpResponse response, Object result) {
    }

    public void onStart(ApiRequest2 request) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Returns false here, so no failed request is retried unless a subclass decides otherwise.
     */
    public boolean shouldRetry(String url, HttpStatusException e) {
        return false;
    }
}
