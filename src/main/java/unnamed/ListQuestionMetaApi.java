/*
 * Fetches QuestionMeta items for a set of question ids and returns them in the order the ids were
 * given.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.solution.QuestionMeta;
import com.vallenix.android.json.IJsonable;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListQuestionMetaApi extends JsonableMapRequest {
    private final int[] questionIds;

    @Override
    protected final IJsonable parseItem(JsonObject jsonObject) {
        return (QuestionMeta) JsonUtil.fromJsonElement(jsonObject, QuestionMeta.class);
    }

    public ListQuestionMetaApi(int[] questionIds) {
        super(ApiUrls.getQuestionUserMetasUrl(), new QuestionMetaIdsParams(questionIds));
        this.questionIds = questionIds;
    }

    /**
     * The reply map is keyed by decimal id strings, and each id is looked up in request order. Ids
     * [7, 3] with map {"3": a, "7": b} give [b, a]; a missing id gives a null entry, and a
     * repeated id repeats its entry.
     */
    @Override
    protected final List toList(Map map) {
        List arrayList = new ArrayList(this.questionIds.length);
        for (int i : this.questionIds) {
            arrayList.add(map.get(String.valueOf(i)));
        }
        return arrayList;
    }

    @Override
    protected final String getApiName() {
        return "ListQuestionMetaApi";
    }
}
