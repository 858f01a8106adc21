package unnamed;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.DecodeResponseException;
import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.common.exception.NoNetworkException;
import com.vallenix.android.common.exception.OutOfMemoryException;
import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.common.network.http.ILoadingDialog;

/**
 * Base of every API request: runs through the task that createStrategy gives (GET, POST, PUT or
 * DELETE), decodes with parseResponse, and hands the result or the error to the hooks below on
 * the main thread. A cached result, when there is one, is served instead of a request.
 */
public abstract class ApiRequest2<FORM extends ParamSource, RESULT> {
    protected final String url;
    protected final FORM params;
    /**
     * One bridge the runner calls back into; it serves every call and the retry.
     */
    protected final RequestMeta<RESULT> handler = new Meta();
    private final ApiCallback<RESULT> callback;
    private LoadingController controller;
    private Class<? extends ILoadingDialog> shownDialog;
    private HttpRequest request;
    /**
     * Written by cancel() on any thread, and read by the runner through isCanceled.
     */
    private volatile boolean canceled;
    /**
     * Allows one retry for the life of this object; it is never reset, so a later call gets none.
     */
    private boolean retried;
    /**
     * True from posting a retry until the failed attempt's onFinish, which then skips the finish
     * steps and the queue.
     */
    private boolean retrying;
    /**
     * Whether a result has been delivered to onSuccess.
     */
    protected boolean succeeded;
    /**
     * Set by ApiQueue.add; when present, failures and the finish are reported to it.
     */
    ApiQueue queue;

    public ApiRequest2(String url, FORM params) {
        this(url, params, null);
    }

    public ApiRequest2(String url, FORM params, ApiCallback<RESULT> callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    protected abstract RequestRunner<RESULT> createStrategy();

    protected abstract RESULT parseResponse(HttpResponse response) throws DecodeResponseException;

    /**
     * Runs in the background; the hooks run on the main thread. The controller, when given, shows
     * the loading dialog and can cancel the request.
     */
    public void call(LoadingController controller) {
        this.controller = controller;
        // Cleared so the finish of a cached result hides no dialog left from an earlier call.
        shownDialog = null;
        Object cached = getCachedResult();
        // A cached result skips the network and onStart, but handler.onFinish still runs so a
        // queue moves on.
        if (cached != null) {
            succeeded = true;
            if (callback != null) {
                // Unchecked cast: getCachedResult must hold a RESULT.
                callback.onResult((RESULT) cached);
            }
            onCacheLoaded((RESULT) cached);
            handler.onFinish();
            return;
        }
        if (controller != null) {
            // Registered so the controller can cancel it; onFinish removes it again.
            controller.getLoader().add(this);
        }
        createStrategy().executeAsync(handler);
    }

    /**
     * Runs on this thread. The hooks hear the outcome on the main thread; a failure gives the
     * default result.
     */
    public RESULT syncCall(LoadingController controller) {
        try {
            // Shows the loading dialog; an HTTP status error becomes the default result once the
            // error hooks are posted.
            return syncCall(controller, true);
        } catch (HttpStatusException e) {
            return failedSync(e);
        }
    }

    /**
     * Like syncCall, but an HTTP status error is thrown to the caller instead.
     */
    public RESULT syncCall(LoadingController controller, boolean showLoading) throws HttpStatusException {
        final Object cached = getCachedResult();
        if (cached != null) {
            // The hooks run later on the main thread; the caller has the result first.
            MainHandler.getInstance().post(() -> {
                succeeded = true;
                if (callback != null) {
                    callback.onResult((RESULT) cached);
                }
                onCacheLoaded((RESULT) cached);
                onFinish();
            });
            return (RESULT) cached;
        }
        try {
            final RESULT result = fetch(controller, showLoading);
            MainHandler.getInstance().post(() -> {
                // Goes through handler so the callback hears the result too.
                handler.onSuccess(result);
                onFinish();
            });
            return result;
        } catch (HttpStatusException e) {
            // Thrown without posting any error hook; the one-argument syncCall posts them itself.
            throw e;
        } catch (ApiException | RequestAbortedException e) {
            return failedSync(e);
        }
    }

    /**
     * Runs on this thread and throws every failure; only the background hooks are called.
     */
    public RESULT callSync(LoadingController controller, boolean showLoading)
            throws ApiException, RequestAbortedException {
        Object cached = getCachedResult();
        // A cached result returns with no hook at all.
        return cached != null ? (RESULT) cached : fetch(controller, showLoading);
    }

    private RESULT fetch(final LoadingController controller, boolean showLoading)
            throws ApiException, RequestAbortedException {
        this.controller = controller;
        final Class<? extends ILoadingDialog> dialog =
                showLoading && controller != null ? getLoadingDialogClass() : null;
        if (dialog != null) {
            // Posted, since fetch runs on the caller's thread.
            MainHandler.getInstance().post(() -> controller.showLoading(dialog));
        }
        try {
            while (true) {
                // Each pass builds a fresh task, so a retry repeats the whole request.
                RequestResult<RESULT> result = createStrategy().execute();
                if (result.success) {
                    return result.value;
                }
                if (result.cancelled) {
                    // The abort error; syncCall turns it into the default result.
                    throw result.abortError;
                }
                // At most one retry, and only for an HTTP status error that shouldRetry accepts.
                if (!retried && result.error instanceof HttpStatusException
                        && shouldRetry((HttpStatusException) result.error)) {
                    retried = true;
                    continue;
                }
                throw result.error;
            }
        } finally {
            // Hidden on every exit, thrown errors included.
            if (dialog != null) {
                MainHandler.getInstance().post(() -> controller.hideLoading(dialog));
            }
        }
    }

    public void cancel() {
        canceled = true;
        // Before the runner builds the request, only the flag stops it, through isCanceled.
        if (request != null) {
            request.cancel();
        }
    }

    private RESULT failedSync(final Exception e) {
        MainHandler.getInstance().post(() -> {
            // No retry: the synchronous caller already has the default result.
            failed(e, false);
            onFinish();
        });
        return (RESULT) getDefaultResult();
    }

    /**
     * Error dispatch on the main thread: a retry (when allowed), the callback and
     * onHttpStatusException may take an HTTP status error; what is left goes to ApiConfig and
     * onFailed.
     */
    private void failed(Exception e, boolean mayRetry) {
        // Marked before the cancel check, so even a cancelled request stops a queue that doesn't
        // continue after failures.
        if (queue != null) {
            queue.failed = true;
        }
        // A cancelled request reports nothing more.
        if (canceled) {
            return;
        }
        if (e instanceof RequestAbortedException) {
            onAborted((RequestAbortedException) e);
            return;
        }
        // Anything but an abort is expected to be an ApiException here.
        ApiException error = (ApiException) e;
        if (error instanceof HttpStatusException) {
            HttpStatusException status = (HttpStatusException) error;
            if (mayRetry && !retried && shouldRetry(status)) {
                retried = true;
                retrying = true;
                // Posted, so the current attempt finishes first; the retry runs with the same
                // controller.
                MainHandler.getInstance().post(() -> call(controller));
                return;
            }
            // The callback sees the status before the subclass; either one returning true silences
            // ApiConfig, onError and onFailed.
            if ((callback != null && callback.handleHttpError(status)) || onHttpStatusException(status)) {
                return;
            }
            ApiConfig.getInstance().onError(this, status);
        } else if (error instanceof NoNetworkException && onNoNetwork((NoNetworkException) error)) {
            return;
        } else if (error instanceof OutOfMemoryException && onOutOfMemory()) {
            return;
        }
        if (callback != null) {
            callback.onError(error);
        }
        onFailed(error);
    }

    protected String getApiName() {
        return getClass().getSimpleName();
    }

    public String getLogTag() {
        return getApiName();
    }

    public String getUrl() {
        return url;
    }

    public String getCacheKey() {
        // The params are built into the URL, so each parameter set is kept apart.
        return HttpUtils.buildUrl(url, params);
    }

    /**
     * External APIs go out as given; the others get what ApiConfig adds to the URL.
     */
    protected String decorateUrl(String url) {
        String transformed = this instanceof ExternalApi ? null : ApiConfig.getInstance().transformUrl(this, url);
        // A null from ApiConfig keeps the URL as given.
        return transformed == null ? url : transformed;
    }

    /**
     * Sets headers or a body on the request just built.
     */
    protected void prepareRequest(HttpRequest request) {
    }

    protected Class<? extends ILoadingDialog> getLoadingDialogClass() {
        return null;
    }

    protected boolean shouldRetry(HttpStatusException e) {
        // Either ApiConfig or the callback can ask for the one retry.
        return ApiConfig.getInstance().shouldRetry(url, e) || (callback != null && callback.shouldRetry(e));
    }

    /**
     * Returns true when the status was handled here, so no error is reported.
     */
    protected boolean onHttpStatusException(HttpStatusException e) {
        return false;
    }

    /**
     * A cacheable request runs unnoticed: ApiConfig is not told when it starts.
     */
    protected boolean isCacheable() {
        return false;
    }

    protected boolean onNoNetwork(NoNetworkException e) {
        return false;
    }

    protected boolean onOutOfMemory() {
        return false;
    }

    /**
     * Runs in the background after a successful decode, before onSuccess.
     */
    protected void afterDecode(RESULT result) {
    }

    protected void onStart() {
    }

    protected void onCacheLoaded(RESULT result) {
        // By default a cached result reaches onSuccess like a fresh one.
        onSuccess(result);
    }

    protected void onSuccess(RESULT result) {
    }

    protected void onFailed(ApiException e) {
        LogUtils.logErrorWithThrowable(getLogTag(), "", e);
    }

    protected void onAborted(RequestAbortedException e) {
    }

    protected void onFinish() {
    }

    /**
     * A stored result served instead of a request; null when there is none.
     */
    public Object getCachedResult() {
        return null;
    }

    /**
     * Stores a fresh result; runs in the background.
     */
    public void saveResult(Object result) {
    }

    /**
     * What a failed synchronous call gives instead of a result.
     */
    public Object getDefaultResult() {
        return null;
    }

    private final class Meta implements RequestMeta<RESULT> {
        @Override
        public String getApiName() {
            return ApiRequest2.this.getApiName();
        }

        @Override
        public String processUrl(String url) {
            return decorateUrl(url);
        }

        @Override
        public void onRequestCreated(HttpRequest request) {
            ApiRequest2.this.request = request;
            prepareRequest(request);
        }

        @Override
        public RESULT decodeResponse(HttpResponse response) throws ApiException {
            return parseResponse(response);
        }

        @Override
        public void onDecoded(HttpResponse response, RESULT result) {
            ApiConfig.getInstance().onResult(ApiRequest2.this, response, result);
        }

        @Override
        public boolean isValid(RESULT result) {
            // Results that aren't Validatable always pass.
            return !(result instanceof Validatable) || ((Validatable) result).isValid();
        }

        @Override
        public void onSuccessInBackground(RESULT result) {
            // Saved before afterDecode sees the result.
            saveResult(result);
            afterDecode(result);
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void onStart() {
            if (!isCacheable()) {
                ApiConfig.getInstance().onStart(ApiRequest2.this);
            }
            // Only the dialog recorded here is hidden in onFinish.
            shownDialog = controller == null ? null : getLoadingDialogClass();
            if (shownDialog != null) {
                controller.showLoading(shownDialog);
            }
            ApiRequest2.this.onStart();
        }

        @Override
        public void onSuccess(RESULT result) {
            succeeded = true;
            if (callback != null) {
                callback.onResult(result);
            }
            ApiRequest2.this.onSuccess(result);
        }

        @Override
        public void onFailed(Exception error) {
            failed(error, true);
        }

        @Override
        public void onFinish() {
            if (shownDialog != null) {
                controller.hideLoading(shownDialog);
            }
            if (controller != null) {
                controller.getLoader().remove(ApiRequest2.this);
            }
            if (retrying) {
                // The retry posted by failed() finishes in its turn.
                retrying = false;
                if (queue != null) {
                    // The failure that led to the retry doesn't count against the queue; the retry
                    // reports its own.
                    queue.failed = false;
                }
                return;
            }
            ApiRequest2.this.onFinish();
            if (queue != null) {
                queue.onRequestDone();
            }
        }
    }
}
