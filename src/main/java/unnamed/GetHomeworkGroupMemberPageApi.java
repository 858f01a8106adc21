/*
 * Fetches one page of a homework group's members, chosen by group id and a type code, and decodes
 * it into a HomeworkGroupMemberPage.
 */
package unnamed;

import com.vallenix.android.s.homework.HomeworkGroupMemberPage;
import com.google.gson.JsonObject;

public class GetHomeworkGroupMemberPageApi extends JsonObjectRequest {
    @Override
    protected final Object parseObject(JsonObject jsonObject) {
        return (HomeworkGroupMemberPage) JsonUtil.fromJsonElement(jsonObject, HomeworkGroupMemberPage.class);
    }

    public GetHomeworkGroupMemberPageApi(int groupId, int type, int toPage) {
        // Group id and type pick the URL; toPage goes into the params, which also fix the page
        // size at 15.
        super(ApiUrls.getGroupMembersUrl(groupId, type), new HomeworkGroupMemberPageParams(toPage));
    }

    @Override
    protected final String getApiName() {
        return "GetHomeworkGroupMemberPageApi";
    }
}
