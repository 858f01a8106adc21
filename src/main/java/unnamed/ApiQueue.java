/*
 * Chains requests: each added request gets this queue, and when it finishes it calls
 * onRequestDone, which starts the next one. A dialog, when one is shown, is hidden after the last
 * request or after a stop.
 */
package unnamed;

import com.vallenix.android.common.network.http.ILoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs requests one after another, each through its own hooks, under one loading dialog. Without
 * a strategy the queue stops at the first failure.
 */
public class ApiQueue {
    private final QueueStrategy strategy;
    private final List<ApiRequest2<?, ?>> requests = new ArrayList<>();
    private LoadingController controller;
    private Class<? extends ILoadingDialog> dialog;
    /**
     * Index of the next request to start.
     */
    private int next;
    /**
     * Set by the running request when it fails, and cleared after each request.
     */
    boolean failed;

    public ApiQueue() {
        this(null);
    }

    public ApiQueue(QueueStrategy strategy) {
        this.strategy = strategy;
    }

    public final ApiQueue add(ApiRequest2<?, ?> request) {
        request.queue = this;
        requests.add(request);
        return this;
    }

    protected Class<? extends ILoadingDialog> getLoadingDialogClass() {
        return null;
    }

    public final void execute(LoadingController controller) {
        this.controller = controller;
        dialog = controller == null ? null : getLoadingDialogClass();
        if (dialog != null) {
            controller.showLoading(dialog);
        }
        runNext();
    }

    /**
     * Called when the running request has finished.
     */
    final void onRequestDone() {
        if (failed && (strategy == null || !strategy.continueAfterFailure())) {
            // Jumping past the end skips the rest. Example: three requests, the second fails and
            // there is no strategy: next becomes 3, the third never runs and the dialog is hidden.
            next = requests.size();
        }
        failed = false;
        runNext();
    }

    private void runNext() {
        if (next < requests.size()) {
            requests.get(next++).call(controller);
        } else if (dialog != null) {
            controller.hideLoading(dialog);
        }
    }
}
