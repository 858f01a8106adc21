/*
 * Wraps an in-memory java.net cookie store and mirrors each cookie with a positive max-age to
 * SharedPreferences as a Set-Cookie header line, keyed by URI, name, domain and path joined with
 * newlines. The constructor replays every saved entry into memory, cutting the URI back out of the
 * key. Writes are synchronized on the singleton; reads go straight to the in-memory store.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallenix.android.common.BaseApplication;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * The app's HTTP cookies: kept in memory and written to a preferences file, so a login session
 * outlives a restart. Cookies without a lifetime end with the process, as in a browser.
 */
public final class CookieStore implements java.net.CookieStore {

    private static CookieStore instance;

    private final java.net.CookieStore memory = new CookieManager().getCookieStore();

    private final SharedPreferences prefs;

    public static synchronized CookieStore getInstance() {
        if (instance == null) {
            instance = new CookieStore();
        }
        return instance;
    }

    private CookieStore() {
        prefs = BaseApplication.getAppContext().getSharedPreferences("cookie_store", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            // The URI is everything before the first newline of a key built by key(). Example: key
            // "u\nsid\nd\n/" gives "u".
            String uri = e.getKey().substring(0, e.getKey().indexOf('\n'));
            for (HttpCookie cookie : HttpCookie.parse((String) e.getValue())) {
                memory.add(URI.create(uri), cookie);
            }
        }
    }

    private static String key(URI uri, HttpCookie cookie) {
        // A null domain or path becomes the text "null" in the key, so add and remove still build
        // the same key for the same cookie.
        return uri + "\n" + cookie.getName() + "\n" + cookie.getDomain() + "\n" + cookie.getPath();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        memory.add(uri, cookie);
        String key = key(uri, cookie);
        // Only cookies with a positive max-age are written; a session cookie (max-age -1) or a
        // deleting one (0) drops any saved copy under the same key.
        if (cookie.getMaxAge() > 0) {
            // The value is rebuilt as a Set-Cookie header so the constructor can parse it back
            // with HttpCookie.parse; domain and path are added only when set.
            prefs.edit().putString(key, "set-cookie:" + cookie.getName() + "=" + cookie.getValue()
                    + (cookie.getDomain() == null ? "" : ";domain=" + cookie.getDomain())
                    + (cookie.getPath() == null ? "" : ";path=" + cookie.getPath())
                    + ";max-age=" + cookie.getMaxAge()).apply();
        } else {
            prefs.edit().remove(key).apply();
        }
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return memory.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return memory.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return memory.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        // The saved copy is dropped even when memory holds no such cookie; the return value
        // reflects only the in-memory store.
        prefs.edit().remove(key(uri, cookie)).apply();
        return memory.remove(uri, cookie);
    }

    @Override
    public synchronized boolean removeAll() {
        // The whole preferences file is cleared together with memory, so no cookie comes back at
        // the next start.
        prefs.edit().clear().apply();
        return memory.removeAll();
    }
}
