/*
 * Fetches one solution tag by id from getTagUrl, sends no parameters, and parses the reply into a
 * Tag.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.solution.Tag;
import com.google.gson.JsonObject;

public final class GetTagApi extends JsonObjectRequest {
    @Override
    protected final Object parseObject(JsonObject jsonObject) {
        return (Tag) JsonUtil.fromJsonElement(jsonObject, Tag.class);
    }

    public GetTagApi(int tagId) {
        super(ApiUrls.getTagUrl(tagId), null);
    }

    @Override
    protected final String getApiName() {
        return "GetTagApi";
    }
}
