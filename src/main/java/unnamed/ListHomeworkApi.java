/*
 * Fetches a page of homework for a group, starting from a cursor id with a fixed limit of 15, and
 * decodes each list item into HomeworkInfo.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.homework.HomeworkInfo;
import com.google.gson.JsonObject;

public final class ListHomeworkApi extends JsonableListRequest {
    @Override
    protected final IJsonable parseItem(JsonObject jsonObject) {
        return (HomeworkInfo) JsonUtil.fromJsonElement(jsonObject, HomeworkInfo.class);
    }

    public ListHomeworkApi(String groupId, int cursorId) {
        super(AppApiUrls.getHomeworksUrl(groupId), new ListHomeworkParams(cursorId));
    }

    @Override
    protected final String getApiName() {
        return "ListHomeworkApi";
    }
}
