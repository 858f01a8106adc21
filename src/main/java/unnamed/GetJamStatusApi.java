/*
 * Fetches a jam's report and decodes it into an ExerciseReport. Subclasses must supply
 * onReportNotReady, which gets the 204 case in place of the normal error path.
 */
package unnamed;

import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.google.gson.JsonObject;

public abstract class GetJamStatusApi extends JsonObjectRequest {
    @Override
    protected final Object parseObject(JsonObject jsonObject) {
        return (ExerciseReport) JsonUtil.fromJsonElement(jsonObject, ExerciseReport.class);
    }

    public GetJamStatusApi(int id) {
        super(ApiUrls.getJamReportsUrl(id), null);
    }

    @Override
    protected final boolean onHttpStatusException(HttpStatusException httpStatusException) {
        // After the subclass callback runs, returning true tells the caller this status is
        // handled. Any other status falls through to the parent's handler.
        if (httpStatusException.getStatusCode() == 204) {
            onReportNotReady();
            return true;
        }
        return super.onHttpStatusException(httpStatusException);
    }

    @Override
    protected final String getApiName() {
        return "GetJamStatusApi";
    }

    // Called when the server answers 204 because the report is not ready yet
    protected abstract void onReportNotReady();
}
