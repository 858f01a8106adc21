/*
 * Runnable for a decoded value that failed validation: it builds the failure with
 * InvalidApiResultException.build, reports it through onFailed, then calls onFinish.
 */
package unnamed;

import com.vallenix.android.common.exception.InvalidApiResultException;

final class InvalidResultRunnable implements Runnable {
    final ResponseCallback outer;
    final Object result;

    InvalidResultRunnable(ResponseCallback outer, Object result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public final void run() {
        outer.handler.onFailed(InvalidApiResultException.build(result));
        outer.handler.onFinish();
    }
}
