/*
 * Runs an ApiRequest2 and wraps its value, or its ApiException or RequestAbortedException, in a
 * RequestResult. execute runs it on the calling thread; start runs the same execute on the
 * AsyncTask thread pool, then on the main handler hides any loading dialog and passes a successful
 * value to the request handler's onSuccess. Both hold the activity only through a weak reference.
 */
package unnamed;

import android.os.AsyncTask;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.RequestAbortedException;

import java.lang.ref.WeakReference;

/**
 * Runs one request to the end and gives its outcome as a RequestResult. start runs it in the
 * background under getDataClass's dialog and hands a result to the request's onSuccess.
 */
public class BaseRequest {
    protected final ApiRequest2<?, ?> request;
    /**
     * Starts empty, so execute() with no activity set passes null to callSync.
     */
    protected WeakReference<FbActivity> contextRef = new WeakReference<>(null);
    private final boolean showLoading;

    public BaseRequest(ApiRequest2<?, ?> request) {
        this(request, true);
    }

    public BaseRequest(ApiRequest2<?, ?> request, boolean showLoading) {
        this.request = request;
        this.showLoading = showLoading;
    }

    /**
     * Runs on this thread.
     */
    public final RequestResult execute(FbActivity context) {
        contextRef = new WeakReference<>(context);
        return execute();
    }

    protected RequestResult execute() {
        try {
            return new RequestResult<Object>(request.callSync(contextRef.get(), showLoading));
        } catch (ApiException e) {
            return new RequestResult<Object>(e);
        } catch (RequestAbortedException e) {
            return new RequestResult<Object>(e);
        }
    }

    protected Class<? extends LoadingDialogFragment> getDataClass() {
        return null;
    }

    public final void start(final FbActivity context) {
        contextRef = new WeakReference<>(context);
        // Without an activity no dialog is shown, and getDataClass is not consulted.
        final Class<? extends LoadingDialogFragment> dialog = context == null ? null : getDataClass();
        if (dialog != null) {
            context.showLoading(dialog);
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            final RequestResult result = execute();
            // Posting to the main handler puts the dialog hiding and onSuccess on the UI thread.
            MainHandler.getInstance().post(() -> {
                if (dialog != null) {
                    // Uses the captured context rather than contextRef, so the activity that
                    // showed the dialog is the one that hides it.
                    context.hideLoading(dialog);
                }
                // A failed result stops here; only a successful one reaches onSuccess.
                if (result != null && result.success) {
                    ((RequestMeta) request.handler).onSuccess(result.value);
                }
            });
        });
    }
}
