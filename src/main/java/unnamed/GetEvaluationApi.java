/*
 * Requests evaluations for a list of text ids, sent as one comma-joined textIds parameter. It
 * parses the JSON object reply into a map from text id to Evaluation.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;
import com.vallenix.android.s.data.question.Evaluation;

public class GetEvaluationApi extends JsonObjectRequest {
public GetEvaluationApi(List<Long> textIds){ super(ApiUrls.getEvaluationsUrl(),new TextIdsParams(textIds)); }
@Override protected final String getApiName(){ return "GetEvaluationApi"; }
@Override protected final Object parseObject(JsonObject json){
return JsonUtil.fromJsonElementMap(json,new TypeToken<Map<Long,Evaluation>>(){});
}
}
