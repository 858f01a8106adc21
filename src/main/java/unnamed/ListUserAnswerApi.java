/*
 * Fetches UserAnswer items for a list of ids and returns them in the order the ids were given.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.json.IJsonable;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListUserAnswerApi extends JsonableMapRequest {
    private final List<Integer> userAnswerIds;

    @Override
    protected final IJsonable parseItem(JsonObject jsonObject) {
        return (UserAnswer) JsonUtil.fromJsonElement(jsonObject, UserAnswer.class);
    }

    public ListUserAnswerApi(List<Integer> userAnswerIds) {
        super(ApiUrls.getUserAnswersUrl(), new UserAnswerIdsParams(userAnswerIds));
        this.userAnswerIds = userAnswerIds;
    }

    /**
     * Each id is turned into a decimal string key and looked up in request order. Ids [5, 9] with
     * map {"9": x, "5": y} give [y, x]; a missing id yields null, and a null id throws at
     * intValue.
     */
    @Override
    protected final List toList(Map map) {
        List arrayList = new ArrayList(this.userAnswerIds.size());
        for (Integer num : this.userAnswerIds) {
            arrayList.add(map.get(String.valueOf(num.intValue())));
        }
        return arrayList;
    }

    @Override
    protected final String getApiName() {
        return "ListUserAnswerApi";
    }
}
