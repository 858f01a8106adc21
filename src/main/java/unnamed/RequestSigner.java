/*
 * Produces a request signature from a request path, a salt chosen by a flag and the client's time
 * offset, through a lazily created singleton.
 */
package unnamed;

import com.vallenix.android.gaozhong.UniApplication;
import com.vallenix.android.solar.util.RequestEncoder;

public class RequestSigner {
    private static RequestSigner instance;

    public static RequestSigner getInstance() {
        if (instance == null) {
            synchronized (RequestSigner.class) {
                if (instance == null) {
                    instance = new RequestSigner();
                }
            }
        }
        return instance;
    }

    private RequestSigner() {
    }

    /**
     * The cached offset is in milliseconds, and the int cast truncates toward zero, so 2500
     * becomes 2 and -1500 becomes -1.
     */
    public final String sign(final String requestPath, final boolean useLocalSalt) {
        // offset is SECONDS
        int offset = (int) (UserCache.getInstance().getTimeOffset() / 1000);

        String salt;
        if (useLocalSalt) {
            salt = LocalConfig.getSalt();
        } else {
            salt = SwitchConfig.getSalt();
        }
        // The sign depends on the path, the chosen salt and the whole-second offset, so calls that
        // differ in any of these may give different signs.
        String sign = RequestEncoder.encode(UniApplication.getInstance(), requestPath, salt, offset);
        String debug = String.format("path: %s, salt: %s, offset: %d, sign: %s",
                requestPath, salt, offset, sign);
        LogUtils.logTag(this);
        return sign;
    }
}
