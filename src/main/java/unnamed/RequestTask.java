/*
 * Base for the request tasks: a subclass supplies createRequest, and this class drives the shared
 * pipeline. Both paths check ApiConfig, create the request, let the handler adjust it, record the
 * start time, add headers and run the request on the default client. The blocking path then checks
 * the status, decodes, validates and calls onSuccessInBackground; each failure becomes an
 * exception that execute folds into a RequestResult. The asynchronous path reports early failures
 * through onFailed and onFinish, and hands the response to ResponseCallback.
 */
package unnamed;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.common.exception.InvalidApiResultException;
import com.vallenix.android.common.exception.NoNetworkException;
import com.vallenix.android.common.exception.OutOfMemoryException;
import com.vallenix.android.common.exception.RequestAbortedException;

import org.apache.http.HttpStatus;

public abstract class RequestTask<Result> implements RequestRunner<Result> {

    protected final ParamSource params;
    protected final RequestMeta<Result> handler;
    private final String rawUrl;
    private String cachedUrl;

    /**
     * Stays 0 until prepareRequest runs, so in a fresh task the -1 timing passes 0.
     */
    long startTime = 0;

    public RequestTask(String url, ParamSource params, RequestMeta<Result> handler) {
        this.handler = handler;
        this.rawUrl = url;
        this.params = params;
    }

    @Override
    public final RequestResult<Result> execute() {
        // RequestAbortedException is caught separately, so a cancellation yields a result with
        // cancelled set instead of an error result.
        try {
            Result res = doExecute();
            return new RequestResult<>(res);
        } catch (ApiException e) {
            return new RequestResult<>(e);
        } catch (RequestAbortedException ae) {
            return new RequestResult<>(ae);
        }
    }

    private Result doExecute() throws ApiException, RequestAbortedException {
        // Negative codes report failures that have no HTTP status.
        if (!ApiConfig.getInstance().isEnabled()) {
            ApiConfig.getInstance().onTimed(-1, handler, startTime);
            throw new NoNetworkException();
        }

        // A new request is created on every run, so each execution gets its own Call to cancel.
        HttpRequest req = createRequest();
        try {
            handler.onRequestCreated(req);
        } catch (OutOfMemoryError e) {
            throw new OutOfMemoryException(e);
        }

        // Runs after onRequestCreated, so the ApiConfig hook and the gzip header see the handler's
        // changes.
        prepareRequest(req);

        HttpResponse res;
        try {
            String beforeMessage = "before exec: " + req.getUri();
            LogUtils.logTag("socket");
            res = HttpExecutor.execute(HttpExecutor.getDefaultClient(), req);
            String afterMessage = "after exec: " + req.getUri();
            LogUtils.logTag("socket");
        } catch (Throwable e) {
            if (NetworkErrors.isNetworkError(e)) {
                ApiConfig.getInstance().onTimed(-3, handler, startTime);
                throw new RequestAbortedException(e);
            }
            ApiConfig.getInstance().onTimed(-10, handler, startTime);
            throw new ApiException(e);
        }

        // onTimed inside checkStatus records the real status before the range check, so failing
        // statuses are timed as well.
        checkStatus(res);

        Result value = handler.decodeResponse(res);
        // onDecoded sees the value before validation, so it also runs for values that isValid then
        // rejects.
        handler.onDecoded(res, value);

        if (!handler.isValid(value)) {
            throw InvalidApiResultException.build(value);
        }

        // Still runs on the calling thread, and is the last handler hook before the value is
        // returned.
        handler.onSuccessInBackground(value);
        return value;
    }

    @Override
    public final void executeAsync(RequestMeta<Result> handler) {
        // The handler passed here receives every callback, while getUrl and prepareRequest still
        // use the handler given to the constructor.
        handler.onStart();

        // Each early exit below pairs onFailed with onFinish, after the onStart call above.
        if (!ApiConfig.getInstance().isEnabled()) {
            ApiConfig.getInstance().onTimed(-1, handler, startTime);
            handler.onFailed(new NoNetworkException());
            handler.onFinish();
            return;
        }

        HttpRequest req = createRequest();
        try {
            handler.onRequestCreated(req);
        } catch (OutOfMemoryError e) {
            handler.onFailed(new OutOfMemoryException(e));
            handler.onFinish();
            return;
        }

        prepareRequest(req);

        try {
            String beforeMessage = "before exec: " + req.getUri();
            LogUtils.logTag("socket");
            // Only queueing happens here; a failure of the call itself arrives later through
            // ResponseCallback, so the catch below sees only errors thrown while queueing.
            HttpExecutor.executeAsync(HttpExecutor.getDefaultClient(), req, new ResponseCallback(this, handler));
        } catch (Throwable e) {
            if (NetworkErrors.isNetworkError(e)) {
                handler.onFailed(new RequestAbortedException(e));
            } else {
                handler.onFailed(new ApiException(e));
            }
            handler.onFinish();
        }
    }

    private void prepareRequest(HttpRequest req) {
        // Recorded after onRequestCreated and just before sending, so the timed span starts at the
        // ApiConfig hook and the network call.
        startTime = System.currentTimeMillis();

        ApiConfig.getInstance().onBeforeRequest(req, handler, params);

        // Added after onBeforeRequest, so it is appended to any Accept-Encoding header that the
        // hook already set. Because the request sets this header itself, OkHttp does not
        // decompress the response on its own.
        req.addHeader2("Accept-Encoding", "gzip");
    }

    protected abstract HttpRequest createRequest();

    void checkStatus(final HttpResponse response) throws HttpStatusException {
        // Accepts 200 through 299: for example, 204 passes, while 199 or 304 throws an
        // HttpStatusException that carries the response.
        int status = HttpUtils.getStatusCode(response);
        ApiConfig.getInstance().onTimed(status, handler, startTime);
        if (status < HttpStatus.SC_OK || status >= HttpStatus.SC_MULTIPLE_CHOICES) {
            throw new HttpStatusException(status, response);
        }
    }

    protected final String getUrl() {
        // handler.processUrl runs on the first call only; later calls reuse that first result.
        if (cachedUrl == null) {
            cachedUrl = handler.processUrl(rawUrl);
        }
        return cachedUrl;
    }
}
