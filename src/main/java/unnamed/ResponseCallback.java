/*
 * Routes HTTP results for a RequestTask to its RequestMeta. Each outcome is timed through
 * ApiConfig.onTimed using the task's start time. Status checking, decoding and
 * onSuccessInBackground run on the thread that delivers the response. Each handled outcome
 * (failure, cancel, API error, invalid or success) posts its own runnable to the main thread.
 */
package unnamed;

import com.vallenix.android.common.exception.ApiException;

import java.io.IOException;

final class ResponseCallback implements Callback2 {
    final RequestTask outer;
    final RequestMeta handler;

    ResponseCallback(RequestTask outer, RequestMeta handler) {
        this.outer = outer;
        this.handler = handler;
    }

    @Override
    public final void onFailure2(IOException e) {
        // Network errors are timed as -3 and any other IOException as -10.
        if (NetworkErrors.isNetworkError(e)) {
            ApiConfig.getInstance().onTimed(-3, handler, outer.startTime);
        } else {
            ApiConfig.getInstance().onTimed(-10, handler, outer.startTime);
        }
        MainHandler.getInstance().post(new ErrorRunnable(this, e));
    }

    @Override
    public final void onResponse2(HttpResponse response) {
        try {
            // Cancellation is checked before the status, so a canceled request is never decoded;
            // it is timed as -2.
            if (handler.isCanceled()) {
                ApiConfig.getInstance().onTimed(-2, handler, outer.startTime);
                MainHandler.getInstance().post(new AbortRunnable(this));
                return;
            }

            // An ApiException thrown here or by decoding skips every later step and posts
            // ApiErrorRunnable.
            outer.checkStatus(response);

            final Object result = handler.decodeResponse(response);
            // onDecoded runs before the validity check, so it also sees results that are then
            // rejected.
            handler.onDecoded(response, result);
            if (!handler.isValid(result)) {
                MainHandler.getInstance().post(new InvalidResultRunnable(this, result));
                return;
            }

            // Background work for a valid result finishes before the success runnable is posted.
            handler.onSuccessInBackground(result);
            MainHandler.getInstance().post(new SuccessRunnable(this, result));
        } catch (ApiException e) {
            MainHandler.getInstance().post(new ApiErrorRunnable(this, e));
        }
    }
}
