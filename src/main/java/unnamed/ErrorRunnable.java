/*
 * Runnable that wraps an I/O failure in an ApiException, reports it to the callback's handler
 * through onFailed, then calls onFinish.
 */
package unnamed;

import com.vallenix.android.common.exception.ApiException;

import java.io.IOException;

final class ErrorRunnable implements Runnable {
    final ResponseCallback outer;
    final IOException error;

    ErrorRunnable(ResponseCallback outer, IOException error) {
        this.outer = outer;
        this.error = error;
    }

    @Override
    public final void run() {
        outer.handler.onFailed(new ApiException(error));
        outer.handler.onFinish();
    }
}
