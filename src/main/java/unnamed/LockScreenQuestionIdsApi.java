/*
 * Sends the phase id to the lock-screen suggest URL and parses the JSON reply into a map from
 * integer keys to lists of question ids. fetchSolutions joins these lists for one request and then
 * splits the result back per key.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public final class LockScreenQuestionIdsApi extends JsonObjectRequest {

	@Override
    protected final Object parseObject(JsonObject json) {
        return JsonUtil.fromJsonElementMap(json, new TypeToken<Map<Integer, List<Integer>>>() {
        });
    }

	@Override
	protected final String getApiName() {
		return "GetLockScreenQuestionIdsApi";
	}

	public LockScreenQuestionIdsApi(int phaseId) {
		super(ApiUrls.getLockscreenSuggestUrl(), new LockScreenPhaseParams(phaseId));
	}
}
