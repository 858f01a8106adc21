/*
 * Runnable that passes an already-built ApiException to the callback's handler through onFailed
 * and then calls onFinish, so the failure always comes before the finish.
 */
package unnamed;

import com.vallenix.android.common.exception.ApiException;

final class ApiErrorRunnable implements Runnable {
    final ResponseCallback outer;
    final ApiException error;

    ApiErrorRunnable(ResponseCallback outer, ApiException error) {
        this.outer = outer;
        this.error = error;
    }

    @Override
    public final void run() {
        outer.handler.onFailed(error);
        outer.handler.onFinish();
    }
}
