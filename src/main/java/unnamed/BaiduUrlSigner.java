/*
 * Computes a request signature for two location queries. Each public builder puts its parameters
 * into an insertion-ordered map, buildQuery joins them as key=value pairs with URL-encoded values,
 * and the result is wrapped with a request path in front and the sk string behind. The whole
 * string is URL-encoded again, and md5 turns it into a lowercase hex digest. Both builders return
 * that digest, or null when any step throws.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public final class BaiduUrlSigner {
    private static String baiduLocationAkStr = "YOUR_AK";
    private static String baiduLocationSkStr = "YOUR_SK";

    public static String buildGeocodeUrl(double latitude, double longitude) {
        String sn = null;
        try {
            // LinkedHashMap keeps insertion order, so the signed text always reads location, ak,
            // output; a reordering map would change the digest.
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("location", latitude + "," + longitude);
            params.put("ak", baiduLocationAkStr);
            params.put("output", "json");
            // The second encoding turns characters such as '/', '?', '=', '&' and ',' into percent
            // escapes before hashing, so the digest is taken over the fully escaped string.
            sn = md5(URLEncoder.encode("/geocoder/v2/?"
                    + buildQuery(params) + baiduLocationSkStr, "UTF-8"));
        } catch (Exception e) {
        }
        // Any exception above is swallowed, leaving sn null for the caller.
        return sn;
    }

    public static String buildIpLocationUrl() {
        String sn = null;
        try {
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("ak", baiduLocationAkStr);
            params.put("coor", "bd09ll");
            sn = md5(URLEncoder.encode("/location/ip?" + buildQuery(params) + baiduLocationSkStr, "UTF-8"));
        } catch (Exception e) {
        }
        return sn;
    }

    private static String buildQuery(Map<?, ?> params)
            throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        Entry<?, ?> entry;
        // Values are URL-encoded but keys are appended as they are; each pair gets a trailing '&',
        // e.g. "ak=v&output=json&".
        for (Iterator<?> iterator = params.entrySet().iterator(); iterator
                .hasNext();) {
            entry = (Entry<?, ?>) iterator.next();
            query.append(entry.getKey()).append('=');
            query.append(URLEncoder.encode((String) entry.getValue(), "UTF-8"))
                    .append('&');
        }
        // Drops the final '&'; an empty map skips this and yields "".
        if (query.length() > 0) {
            query.deleteCharAt(query.length() - 1);
        }
        return query.toString();
    }

    private static String md5(String source) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bs = md.digest(source.getBytes());
            StringBuilder s = new StringBuilder();
            for (byte b : bs) {
                // OR-ing with 0x100 always gives three hex digits, and substring(1, 3) keeps the
                // last two, so byte 0x0A becomes "10a" then "0a", preserving the leading zero.
                s.append(Integer.toHexString(0xFF & b | 0x100).substring(1, 3));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
