/*
 * Fetches texts for an array of ids and parses the JSON object reply into a map from id to Text;
 * the class is abstract, so callers use a subclass.
 */
package unnamed;

import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.s.data.question.Text;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public abstract class GetTextApi extends JsonObjectRequest {
public GetTextApi(long[] textIds){ super(ApiUrls.getTextsEndpointUrl(),new TextIdsArrayParams(textIds)); }
@Override protected final String getApiName(){ return "GetTextApi"; }
/**
 * A 404 status is always retried here; every other status falls back to the superclass decision.
 */
@Override protected final boolean shouldRetry(HttpStatusException statusException){ return statusException.getStatusCode()==404 ? true : super.shouldRetry(statusException); }
@Override protected final Object parseObject(JsonObject json){ return JsonUtil.fromJsonElementMap(json,new TypeToken<Map<Long,Text>>(){}); }
}
