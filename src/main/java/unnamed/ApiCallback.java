package unnamed;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.HttpStatusException;

/**
 * Listener given to a request: it hears the result or the error, and may handle or retry an HTTP
 * status error first.
 */
public interface ApiCallback<T> {
    /**
     * Asked on an HTTP status error; returning true lets the request run once more, never twice.
     */
    boolean shouldRetry(HttpStatusException e);

    /**
     * Returns true when the status was handled here, so the request reports no error for it.
     */
    boolean handleHttpError(HttpStatusException e);

    void onResult(T result);

    void onError(ApiException e);
}
