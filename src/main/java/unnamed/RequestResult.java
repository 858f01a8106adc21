/*
 * Outcome of a blocking request, in one of three shapes chosen by the constructor: a value, an
 * ApiException, or an abort.
 */
package unnamed;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.RequestAbortedException;

public final class RequestResult<Result> {

    public final Result value;
    public final ApiException error;
    /**
     * True only from the value constructor; the value itself can still be null if the decoder
     * returned null.
     */
    public final boolean success;
    /**
     * Set only by the abort constructor, which leaves error null, so check cancelled before
     * treating a failed result as an API error.
     */
    public final boolean cancelled;
    public final RequestAbortedException abortError;

    public RequestResult(Result value) {
        this.value = value;
        this.error = null;
        this.success = true;
        this.cancelled = false;
        this.abortError = null;
    }

    public RequestResult(ApiException error) {
        this.value = null;
        this.error = error;
        this.success = false;
        this.cancelled = false;
        this.abortError = null;
    }

    public RequestResult(RequestAbortedException abortError) {
        this.value = null;
        this.error = null;
        this.success = false;
        this.cancelled = true;
        this.abortError = abortError;
    }
}
