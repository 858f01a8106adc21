/*
 * Static helpers that encode and decode URL text, split a URL at its query, turn a query string
 * into name/value pairs or a map, and join pairs back into a query.
 */
package unnamed;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class UrlUtils {
    
    /**
     * Any exception, such as an unsupported encoding name or a null value, yields an empty string.
     */
    public static String urlEncode(String value, String encoding) {
    	String result = "";
    	try {
    		result = URLEncoder.encode(value, encoding);
    	} catch (Exception e) {
    	}
    	return result;
    }
    
    /**
     * Like urlEncode, any exception yields an empty string rather than propagating.
     */
    public static String urlDecode(String value, String encoding) {
    	String result = "";
    	try {
    		result = URLDecoder.decode(value, encoding);
    	} catch (Exception e) {
    	}
    	return result;
    }
    
    /**
     * "a?b=1" gives ["a", "b=1"], and a URL without "?" gives [url, ""]. A URL ending in "?" gives
     * a one-element array because split drops trailing empty strings, and extra "?" characters
     * give more than two elements.
     */
    public static String[] splitUrlQuery(String url) {
		String[] strs = url.contains("?") ? url.split("\\?") : new String[] {url, ""};
    	return strs;
    }
    
    public static List<NameValuePair> parseQueryParams(String queryString) {
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	if (StringUtils.isNotBlank(queryString)) {
        	for (String param : queryString.split("&")) {
        		// A parameter without "=" or with an empty value gets an empty string as value.
        		// Values are not URL-decoded.
        		String tmp[] = param.split("=");
        		String key = tmp[0].trim();
        		// Only the text between the first and second "=" is kept: "a=b=c" yields key a and
        		// value b.
        		String value = tmp.length > 1 ? tmp[1].trim() : "";
        		params.add(new BasicNameValuePair(key, value));
    		}
    	}
    	return params;
    }
    
    public static Map<String, String> parseQueryMap(String queryString) {
    	Map<String, String> map = new HashMap<String, String>();
    	if (StringUtils.isNotBlank(queryString)) {
        	for (String param : queryString.split("&")) {
        		String tmp[] = param.split("=");
        		String key = tmp[0].trim();
        		String value = tmp.length > 1 ? tmp[1].trim() : "";
        		// For duplicate keys the last value wins. A missing "=" gives an empty value, as in
        		// parseQueryParams.
        		map.put(key, value);
    		}
    	}
    	return map;
    }

	/**
	 * Joins pairs with "&" in list order, with no encoding of names or values. An empty list gives
	 * an empty string.
	 */
	public static String buildQueryString(List<NameValuePair> to) {
		StringBuilder sb = new StringBuilder();
		boolean bFirst = true;
		for (NameValuePair pair : to) {
			if (!bFirst) {
				sb.append("&");
			}
			bFirst = false;
			sb.append(pair.getName()).append("=").append(pair.getValue());
		}
		return sb.toString();
	}
    
    /**
     * 检测是否为http url
     * @param url
     * @return
     */
    public static boolean isHttpUrl(String url) {
    	return url.startsWith("http://") || url.startsWith("https://");
    }
}
