/*
 * Requests the feedback user record and parses the whole top-level JSON object as a
 * string-to-string map. Saved and cached results go through FeedbackCache's user entry, which
 * expires after one day.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class FeedbackUserApi extends JsonObjectRequest implements CacheableApi {
	@Override
	protected final Object parseObject(JsonObject jsonObject) {
		Map<String, String> feedbackUserInfoMap = JsonUtil.fromJsonElementMap(jsonObject, new TypeToken<Map<String, String>>() {});
		return feedbackUserInfoMap;
	}

	public FeedbackUserApi() {
		super(AppApiUrls.getTarzanAndroidUrl(), null);
	}

	@Override
	protected final String getApiName() {
		return "GetFeedbackUserApi";
	}

	@Override
	public final void saveResult(Object result) {
		// Unchecked cast: the result must be the map that parseObject produced.
		Map<String, String> feedbackUser = (Map<String, String>) result;
		FeedbackCache.getInstance().setUserFeedback(feedbackUser);
	}

	@Override
	public final Object getCachedResult() {
		return FeedbackCache.getInstance().getUserFeedback();
	}
}
