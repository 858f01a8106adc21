/*
 * Mirrors one app cookie into the WebView cookie store. The last stored cookie whose name contains
 * "persistent" is set for the API base URL, and when there is no such cookie every WebView cookie
 * is removed instead. The final sync call pushes the CookieManager changes through.
 */
package unnamed;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.net.HttpCookie;
import java.util.Iterator;
import java.util.List;

public final class CookieSync {
	
    public static void syncCookies() {
    	
    	List<HttpCookie> cookies = CookieStore.getInstance().getCookies();      
    	
    	// Keeps the last cookie whose name contains "persistent".
    	HttpCookie cookie = null;
    	for(Iterator iterator = cookies.iterator(); iterator.hasNext();) {
            HttpCookie iCookie = (HttpCookie)iterator.next();
            if(!iCookie.getName().contains("persistent"))
            	continue;
            cookie = iCookie;
        }
    	
        CookieManager cookiemanager = CookieManager.getInstance();
        cookiemanager.setAcceptCookie(true);
        if(cookie != null)
        {          
            // Example: name n, value v and domain d give "n=v; domain=d"; path and expiry are not
            // carried over.
            String cookieValue = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
            cookiemanager.setCookie(ApiUrls.getApiBaseUrl(), cookieValue);
        } else          
        {
            cookiemanager.removeAllCookie(); 
        }
        CookieSyncManager.getInstance().sync();
    }
}
