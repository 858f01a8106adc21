/*
 * Runnable that reports an aborted request to the callback's handler as a new
 * RequestAbortedException through onFailed, then calls onFinish.
 */
package unnamed;

import com.vallenix.android.common.exception.RequestAbortedException;

final class AbortRunnable implements Runnable {
    final ResponseCallback outer;

    AbortRunnable(ResponseCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.handler.onFailed(new RequestAbortedException());
        outer.handler.onFinish();
    }
}
