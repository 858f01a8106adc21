/*
 * Fetches the submission records for one homework in a group, sending no parameters, and decodes
 * each list item into HomeworkSubmitInfo. It is marked Cacheable.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.homework.HomeworkSubmitInfo;
import com.google.gson.JsonObject;

public class ListHomeworkSubmitInfoApi extends JsonableListRequest implements Cacheable {
    @Override
    protected final IJsonable parseItem(JsonObject jsonObject) {
        return (HomeworkSubmitInfo) JsonUtil.fromJsonElement(jsonObject, HomeworkSubmitInfo.class);
    }

    public ListHomeworkSubmitInfoApi(int groupId, int homeworkId) {
        super(AppApiUrls.getHomeworkSubmissionsUrl(groupId, homeworkId), null);
    }

    @Override
    protected final String getApiName() {
        return "ListHomeworkSubmitInfoApi";
    }
}
