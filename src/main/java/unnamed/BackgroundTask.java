package unnamed;

import android.os.AsyncTask;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.RequestAbortedException;

/**
 * Runs a request off the main thread with no screen attached; a failure is only logged.
 */
public class BackgroundTask extends AsyncTask<Void, Void, Void> {

    private final ApiRequest2 request;

    private final boolean showLoading;

    public BackgroundTask(ApiRequest2 request, boolean showLoading) {
        this.request = request;
        this.showLoading = showLoading;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            request.syncCall(null, showLoading);
        } catch (ApiException e) {
            LogUtils.logErrorWithThrowable(this, "", e);
        } catch (RequestAbortedException e) {
            LogUtils.logErrorWithThrowable(this, "", e);
        }
        return null;
    }
}
