/*
 * Base request for a homework group's info. The given path is turned into a versioned URL, the
 * reply is decoded into HomeworkGroupInfo, and a 404 is routed to the subclass's onNotFound.
 */
package unnamed;

import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.s.homework.HomeworkGroupInfo;
import com.google.gson.JsonObject;

public abstract class HomeworkGroupInfoApiBase extends JsonObjectRequest {
    @Override
    protected final Object parseObject(JsonObject jsonObject) {
        return (HomeworkGroupInfo) JsonUtil.fromJsonElement(jsonObject, HomeworkGroupInfo.class);
    }

    public HomeworkGroupInfoApiBase(String url) {
        // No request parameters are sent.
        super(AppApiUrls.getVersionedUrl(url), null);
    }

    @Override
    protected final boolean onHttpStatusException(HttpStatusException httpStatusException) {
        // Returning true after onNotFound marks the 404 as handled; every other status goes to the
        // parent handler.
        if (httpStatusException.getStatusCode() == 404) {
            onNotFound();
            return true;
        }
        return super.onHttpStatusException(httpStatusException);
    }

    @Override
    protected final String getApiName() {
        return "GetHomeworkGroupInfoApi";
    }

    // Called when the server answers 404 for the group
    protected abstract void onNotFound();
}
