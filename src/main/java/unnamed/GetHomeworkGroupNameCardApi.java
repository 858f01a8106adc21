/*
 * Fetches one user's name card within a homework group, sending no parameters, and decodes the
 * reply into a HomeworkGroupNameCard.
 */
package unnamed;

import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.s.homework.HomeworkGroupNameCard;
import com.google.gson.JsonObject;

public class GetHomeworkGroupNameCardApi extends JsonObjectRequest {
    @Override
    protected final Object parseObject(JsonObject jsonObject) {
        return (HomeworkGroupNameCard) JsonUtil.fromJsonElement(jsonObject, HomeworkGroupNameCard.class);
    }

    public GetHomeworkGroupNameCardApi(int groupId, int userId) {
        super(AppApiUrls.getNameCardUrl(groupId, userId), null);
    }

    @Override
    protected final boolean onHttpStatusException(HttpStatusException httpStatusException) {
        // A 404 repeats its own check, so it yields true and counts as handled: a missing card
        // never reaches the parent's error handling. Every other status goes to the parent
        // handler.
        return httpStatusException.getStatusCode() == 404 ? httpStatusException.getStatusCode() == 404 : super.onHttpStatusException(httpStatusException);
    }

    @Override
    protected final String getApiName() {
        return "GetHomeworkGroupNameCardApi";
    }
}
