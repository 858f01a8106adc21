/*
 * Fetches the feedback topics for an email address as a JSON request with basic auth, most
 * recently updated first, and parses the "requests" array into UserFeedbackTopic objects. Saved
 * results pass through FeedbackManager before landing in FeedbackCache's ten-minute topic list,
 * which also serves as the cached result.
 */
package unnamed;

import com.vallenix.android.s.feedback.UserFeedbackTopic;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FeedbackListApi extends JsonObjectRequest implements ExternalApi, CacheableApi {
	/**
	 * The credentials belong to each instance.
	 */
	private final String cookieName;
	private final String cookieValue;

	public FeedbackListApi(String cookieName, String cookieValue, String email) {
		super(AppApiUrls.getZendeskRequestsUrl(email), null);
		this.cookieName = cookieName;
		this.cookieValue = cookieValue;
	}

	@Override
	protected final String decorateUrl(String url) {
		// Sorts by last update, descending, so the most recently updated topic is first.
		return url + "?sort_by=updated_at&sort_order=desc";
	}

	@Override
	protected final void prepareRequest(HttpRequest req) {
		super.prepareRequest(req);
		HttpUtils.setBasicAuth(req, cookieName, cookieValue);
	}

	@Override
	protected final Object parseObject(JsonObject jsonObject) {
		return parseTopics(jsonObject);
	}

	private List<UserFeedbackTopic> parseTopics(JsonObject jsonObject) {
		List<UserFeedbackTopic> topics = null;
		try {
			topics = JsonUtil.fromJsonElementList(jsonObject.get("requests"), new TypeToken<List<UserFeedbackTopic>>() {});
		}
		catch (Exception e) {
			LogUtils.logErrorWithThrowable(FeedbackListApi.class, "", e);
		}
		return topics;
	}

	@Override
	protected final String getApiName() {
		return "ListFeedbackApi";
	}

	@Override
	public final void saveResult(Object result) {
		List<UserFeedbackTopic> topics = (List<UserFeedbackTopic>) result;
		// The same list object is passed on and then cached, so whatever removeTeacherTopics
		// changes in it is what gets stored.
		FeedbackManager.getInstance().removeTeacherTopics(topics);
		FeedbackCache.getInstance().setFeedbackList(topics);
	}

	@Override
	public final Object getCachedResult() {
		return FeedbackCache.getInstance().getFeedbackList();
	}
}
