/*
 * Runnable that passes the decoded result to the callback's handler through onSuccess, then calls
 * onFinish.
 */
package unnamed;

final class SuccessRunnable implements Runnable {
    final ResponseCallback outer;
    final Object result;

    SuccessRunnable(ResponseCallback outer, Object result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public final void run() {
        outer.handler.onSuccess(result);
        outer.handler.onFinish();
    }
}
