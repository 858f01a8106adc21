package unnamed;

import com.vallenix.android.common.exception.HttpStatusException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Tells connection failures and timeouts apart from other errors, looking through the causes.
 */
public final class NetworkErrors {
    private NetworkErrors() {
    }

    public static boolean isNetworkError(Throwable e) {
        // Walks the whole cause chain, so a wrapped network error still counts.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof UnknownHostException || t instanceof ConnectException
                    || t instanceof NoRouteToHostException || t instanceof SocketException
                    || t instanceof SSLException || t instanceof InterruptedIOException) {
                return true;
            }
        }
        return false;
    }

    /**
     * Covers socket timeouts as well as interrupted reads and writes.
     */
    public static boolean isTimeout(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof InterruptedIOException) {
                return true;
            }
        }
        return false;
    }

    /**
     * The status of an HttpStatusException, else -1.
     */
    public static int getHttpStatusCode(Throwable e) {
        // Only the outermost throwable is checked, not its causes; null also gives -1.
        return e instanceof HttpStatusException ? ((HttpStatusException) e).getStatusCode() : -1;
    }
}
