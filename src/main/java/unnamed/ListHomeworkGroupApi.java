/*
 * Fetches the student group list from a fixed URL with no parameters and decodes each element into
 * HomeworkGroupInfo.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.homework.HomeworkGroupInfo;
import com.google.gson.JsonObject;

public final class ListHomeworkGroupApi extends JsonableListRequest {
    @Override
    protected final IJsonable parseItem(JsonObject jsonObject) {
        return (HomeworkGroupInfo) JsonUtil.fromJsonElement(jsonObject, HomeworkGroupInfo.class);
    }

    public ListHomeworkGroupApi() {
        super(AppApiUrls.getStudentGroupsUrl(), null);
    }

    @Override
    protected final String getApiName() {
        return "ListHomeworkGroupApi";
    }
}
