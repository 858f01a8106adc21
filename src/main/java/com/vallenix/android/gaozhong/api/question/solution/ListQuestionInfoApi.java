/*
 * Fetches information for a list of question ids in one cacheable request and returns it in the
 * order the ids were given. The constructor sends the ids to the question-info URL and keeps the
 * list, which sortByQuestionIds uses later to order the reply. The reply is a JSON object keyed by
 * question id; each value is decoded to a QuestionInfo, and any entry that fails aborts the whole
 * decode.
 */
package com.vallenix.android.gaozhong.api.question.solution;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.exception.DecodeResponseException;
import com.vallenix.android.gaozhong.data.question.QuestionInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.HttpResponse;
import unnamed.HttpUtils;
import unnamed.JsonUtil;
import unnamed.StringUtils;

public final class ListQuestionInfoApi extends BaseApi {
    /**
     * Kept so the decoded map can be put back into request order; it is the caller's list, not a
     * copy.
     */
    private final List<Integer> questionIds;
    
    @Override
    protected final Object parseResponse(HttpResponse rsp) throws DecodeResponseException {
        return decodeQuestionInfos(rsp);
    }

    public ListQuestionInfoApi(List<Integer> questionIds) {
        super(ApiUrls.getQuestionsInfoUrl(), new GetQuestionInfoForm(questionIds));
        this.questionIds = questionIds;
    }

    /**
     * Keys stay strings here because the JSON object keys are strings; they are matched against
     * the ids later.
     */
    private List<QuestionInfo> decodeQuestionInfos(HttpResponse rsp) throws DecodeResponseException {
        JsonObject jsonObj = HttpUtils.readJson(rsp);
        Map<String, QuestionInfo> questionInfos = new HashMap<String, QuestionInfo>();
        Set<Entry<String, JsonElement>> entries = jsonObj.entrySet();
        for (Entry<String, JsonElement> entry : entries) {
            try {
                QuestionInfo questionInfo = JsonUtil.fromJsonElement(entry.getValue().getAsJsonObject(),
                        QuestionInfo.class);
                questionInfos.put(entry.getKey(), questionInfo);
            } catch (Exception e) {
                // Any entry whose value is not an object or fails to map wraps its cause in
                // DecodeResponseException, so no partial result is returned.
                throw new DecodeResponseException(e);
            }
        }
        return sortByQuestionIds(questionInfos);
    }

    /**
     * Returns one slot per requested id, in request order. For ids [5, 9] and a reply holding only
     * key "9", the result is [null, info9], with info9's question id set to 9.
     */
    private List<QuestionInfo> sortByQuestionIds(Map<String, QuestionInfo> infos) {
        final List<QuestionInfo> result = new ArrayList<QuestionInfo>(questionIds.size());
        for (final int id : questionIds) {
            QuestionInfo questionInfo = infos.get(String.valueOf(id));
            if (questionInfo != null) {
                // The id is copied onto the object from the request, since the reply carries it
                // only as the map key.
                questionInfo.setQuestionId(id);
            }
            // Null is added for ids the reply omits, so the list size always equals the number of
            // ids requested.
            result.add(questionInfo);
        }
        return result;
    }

    @Override
    protected final String getApiName() {
        return ListQuestionInfoApi.class.getSimpleName();
    }

    @Override
    protected final boolean isCacheable() {
        return true;
    }

    public static class GetQuestionInfoForm extends unnamed.BaseParams {

        private String ids;
        
        public GetQuestionInfoForm(List<Integer> questionIds) {
            // The same joined string is both kept for getIds and sent as the "ids" parameter.
            ids = StringUtils.join(questionIds, ",", null, null); addParam("ids", ids);
        }

        public String getIds() {
            return ids;
        }
    }

}
