/*
 * BaseRequest that runs the wrapped ApiRequest2 synchronously and recovers once from an HTTP 401:
 * it clears the cached feedback user, calls FeedbackUserApi again and retries. Each outcome
 * becomes a RequestResult holding the response or the exception, and failures are logged. The
 * silent flag, set by the byte constructor, keeps the failure callback from being posted.
 */
package unnamed;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.common.exception.RequestAbortedException;

public class FeedbackRequest extends BaseRequest {
    private boolean silent;

    public FeedbackRequest(ApiRequest2 apiRequest2) {
        super(apiRequest2);
    }

    /**
     * The byte argument is unused; this overload only turns on silent mode.
     */
    public FeedbackRequest(ApiRequest2 apiRequest2, byte b) {
        super(apiRequest2);
        silent = true;
    }

    @Override
    protected final RequestResult execute() {
        return requestWithRetry(true);
    }

    @Override
    protected Class<? extends LoadingDialogFragment> getDataClass() {
        return PlainActivityFragment.class;
    }

    // On a 401, clears the cached feedback user, fetches it again and retries once.
    private RequestResult requestWithRetry(boolean z) {
        RequestResult requestResult;
        try {
            // The second callSync argument is true only on the retry of a non-silent request; the
            // first attempt and every silent request pass false.
            requestResult = new RequestResult(this.request.callSync(contextRef.get(), (silent || z) ? false : true));
        } catch (RequestAbortedException e) {
            requestResult = new RequestResult(e);
            LogUtils.logErrorWithThrowable(FeedbackRequest.class, "", e);
        } catch (final ApiException e2) {
            if (z) {
                // Any 401 on the first attempt starts the recovery; z is false on the retry, so a
                // second failure lands in the last branch and recursion stops after one retry.
                if (e2 instanceof HttpStatusException && ((HttpStatusException) e2).getStatusCode() == 401) {
                    try {
                        FeedbackCache.getInstance().clearUserFeedback();
                        new FeedbackUserApi().callSync(contextRef.get(), false);
                        requestResult = requestWithRetry(false);
                    } catch (RequestAbortedException e3) {
                        requestResult = new RequestResult(e3);
                        LogUtils.logErrorWithThrowable(FeedbackRequest.class, "", e3);
                    } catch (ApiException e4) {
                        requestResult = new RequestResult(e4);
                        LogUtils.logErrorWithThrowable(FeedbackRequest.class, "", e4);
                    } catch (Exception e5) {
                        LogUtils.logErrorWithThrowable(FeedbackRequest.class, "", e5);
                        // An unexpected exception during recovery yields a null result.
                        requestResult = null;
                    }
                } else {
                    if (!silent) {
                        // The failure callback is posted through the session manager rather than
                        // called on the request thread.
                        AppSessionManager.getSessionManager().post(new Runnable() {
                            @Override
                            public final void run() {
                                FeedbackRequest.this.request.onFailed(e2);
                            }
                        });
                    }
                    requestResult = new RequestResult(e2);
                    LogUtils.logErrorWithThrowable(FeedbackRequest.class, "", e2);
                }
            } else {
                requestResult = new RequestResult(e2);
                LogUtils.logErrorWithThrowable(FeedbackRequest.class, "", e2);
            }
        }
        return requestResult;
    }
}
