/*
 * Sends an edited name card as the request body to a user's name card preview URL in a group and
 * decodes the reply back into a HomeworkGroupNameCard.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.homework.HomeworkGroupNameCard;
import com.google.gson.JsonObject;

public class PutHomeworkGroupNameCardApi extends BodyApi {
    @Override
    protected final IJsonable parseObject(JsonObject jsonObject) {
        return (HomeworkGroupNameCard) JsonUtil.fromJsonElement(jsonObject, HomeworkGroupNameCard.class);
    }

    public PutHomeworkGroupNameCardApi(int groupId, int userId, HomeworkGroupNameCard homeworkGroupNameCard) {
        super(AppApiUrls.getNameCardPreviewUrl(groupId, userId), homeworkGroupNameCard);
    }

    @Override
    protected final String getApiName() {
        return "PutHomeworkGroupNameCardApi";
    }
}
