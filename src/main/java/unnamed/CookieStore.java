package unnamed;

import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * The HTTP clients' cookie store. It keeps the cookies in memory and mirrors them into
 * ApiConfig's preferences, so a session outlives the process.
 */
public final class CookieStore implements java.net.CookieStore {
    private static CookieStore instance;

    private final java.net.CookieStore cookies = new CookieManager().getCookieStore();

    public static synchronized CookieStore getInstance() {
        if (instance == null) {
            instance = new CookieStore();
        }
        return instance;
    }

    private CookieStore() {
        SharedPreferences prefs = ApiConfig.getInstance().getPreferences();
        if (prefs == null) {
            return;
        }
        // Each entry is "uri\nSet-Cookie header"; expired cookies are dropped on parse.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String[] parts = String.valueOf(entry.getValue()).split("\n", 2);
            try {
                for (HttpCookie cookie : HttpCookie.parse(parts[1])) {
                    cookies.add(URI.create(parts[0]), cookie);
                }
            } catch (RuntimeException e) {
                LogUtils.logErrorWithThrowable(this, "", e);
            }
        }
    }

    private static String keyOf(HttpCookie cookie) {
        return cookie.getDomain() + "|" + cookie.getPath() + "|" + cookie.getName();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        cookies.add(uri, cookie);
        SharedPreferences prefs = ApiConfig.getInstance().getPreferences();
        if (prefs == null) {
            return;
        }
        StringBuilder header = new StringBuilder("Set-Cookie: ").append(cookie.getName()).append('=')
                .append(cookie.getValue());
        if (cookie.getDomain() != null) {
            header.append("; Domain=").append(cookie.getDomain());
        }
        if (cookie.getPath() != null) {
            header.append("; Path=").append(cookie.getPath());
        }
        if (cookie.getMaxAge() >= 0) {
            header.append("; Max-Age=").append(cookie.getMaxAge());
        }
        prefs.edit().putString(keyOf(cookie), uri + "\n" + header).apply();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return cookies.get(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return cookies.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs() {
        return cookies.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        SharedPreferences prefs = ApiConfig.getInstance().getPreferences();
        if (prefs != null) {
            prefs.edit().remove(keyOf(cookie)).apply();
        }
        return cookies.remove(uri, cookie);
    }

    @Override
    public synchronized boolean removeAll() {
        SharedPreferences prefs = ApiConfig.getInstance().getPreferences();
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
        return cookies.removeAll();
    }
}
