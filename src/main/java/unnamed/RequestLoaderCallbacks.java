/*
 * Runs a page's data load through a support AsyncTaskLoader. On start, cached data is delivered at
 * once if present; otherwise loadData runs on the background thread, with onRequestStart posted to
 * the main thread first. A failure posts error handling and yields null. That handling skips
 * network and timeout errors and any cause chain with an HTTP 406, toasts the other errors unless
 * they are ApiExceptions, and may finish the page's activity. onLoadFinished dismisses the
 * progress dialog, or reports onResult when there is none, and passes non-null data on to
 * onDataLoaded and onLoadComplete.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.vallenix.android.common.FbApplication;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.RequestAbortedException;

public abstract class RequestLoaderCallbacks<T> implements LoaderManager.LoaderCallbacks<T> {
    /**
     * Evaluated once during construction, before subclass field initializers have run, so
     * getDialogClass cannot rely on subclass fields; null means no progress dialog.
     */
    Class<? extends BaseDialogFragment2> dialogClass = getDialogClass();

    protected abstract Class<? extends BaseDialogFragment2> getDialogClass();

    protected abstract T getCachedData();

    protected abstract PageContext getPageContext();

    protected abstract void onDataLoaded(T t);

    protected abstract T loadData() throws RequestAbortedException;

    protected abstract void onLoadComplete();

    @Override
    public Loader<T> onCreateLoader(int i, Bundle bundle) {
        return new AsyncTaskLoader<T>(getPageContext().getActivity()) {
            @Override
            protected final void onStartLoading() {
                // When cached data is present, no background load happens at all.
                if (RequestLoaderCallbacks.this.getCachedData() != null) {
                    deliverResult(RequestLoaderCallbacks.this.getCachedData());
                } else {
                    forceLoad();
                }
            }

            @Override
            public final T loadInBackground() {
                try {
                    // The start hook is only posted, so it may run after loadData has already
                    // begun.
                    BaseSessionManager.getBaseInstance().post(new Runnable() {
                        @Override
                        public final void run() {
                            RequestLoaderCallbacks.this.onRequestStart();
                        }
                    });
                    // A null from loadData is passed on like data, and onLoadFinished then treats
                    // it as no data without running this error path.
                    return (T) RequestLoaderCallbacks.this.loadData();
                } catch (final Throwable th) {
                    BaseSessionManager.getBaseInstance().post(new Runnable() {
                        @Override
                        public final void run() {
                            // Network errors and timeouts end here silently, with no log, no toast
                            // and no finishing of the activity.
                            if (!NetworkErrors.isNetworkError(th) && !NetworkErrors.isTimeout(th)) {
                                boolean z = false;
                                // errors with an HTTP 406 anywhere in the cause chain are not reported
                                if (th != null) {
                                    Throwable cause = th;
                                    while (true) {
                                        if (cause == null) {
                                            break;
                                        } else if (NetworkErrors.getHttpStatusCode(cause) == 406) {
                                            z = true;
                                            break;
                                        } else {
                                            cause = cause.getCause();
                                        }
                                    }
                                }
                                if (!z) {
                                    LogUtils.logErrorWithThrowable(RequestLoaderCallbacks.this, "", th);
                                    FbActivity fbActivity = null;
                                    // An ApiException gets no toast; any other failure shows the
                                    // generic network_failed message.
                                    String str = th instanceof ApiException ? null : FbApplication.getInstance().getString(StringIds.network_failed);
                                    if (str != null) {
                                        ToastUtils.showToast(str, false);
                                    }
                                    FbActivity activity = RequestLoaderCallbacks.this.getPageContext().getActivity();
                                    // fbActivity stays null only when there is no dialog class and
                                    // the page's activity is the current one; for example, with a
                                    // dialog class set, the page's activity is always chosen.
                                    if (!(RequestLoaderCallbacks.this.dialogClass == null && activity == BaseSessionManager.getBaseInstance().getActivity())) {
                                        fbActivity = activity;
                                    }
                                    if (fbActivity != null && !fbActivity.isFinishing()) {
                                        // Finishing goes through the finishActivity hook, which by
                                        // default calls finish() and can be overridden.
                                        RequestLoaderCallbacks.this.finishActivity(fbActivity);
                                    }
                                }
                            }
                        }
                    });
                    // Returning null makes onLoadFinished skip onDataLoaded and onLoadComplete.
                    return null;
                }
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<T> loader, T t) {
        boolean z = t != null;
        // With no dialog class, onResult is only called when the page's activity is the current
        // one; with a dialog class, the dialog is dismissed and onResult is never called.
        if (this.dialogClass == null) {
            if (getPageContext().getActivity() == BaseSessionManager.getBaseInstance().getActivity()) {
                onResult(z);
            }
        } else {
            getPageContext().dismissDialog(this.dialogClass);
        }
        // onLoadComplete runs only after onDataLoaded has received non-null data.
        if (t != null) {
            onDataLoaded(t);
            onLoadComplete();
        }
    }

    protected void onResult(boolean z) {
    }

    @Override
    public void onLoaderReset(Loader<T> loader) {
        // A reset clears the page's data by passing null.
        onDataLoaded(null);
    }

    protected void finishActivity(FbActivity fbActivity) {
        fbActivity.finish();
    }

    protected void onRequestStart() {
    }
}
