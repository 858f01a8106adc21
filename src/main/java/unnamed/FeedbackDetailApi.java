/*
 * Fetches the comments of one feedback topic as a JSON request, sending basic auth built from the
 * given name/value pair. The "comments" array is parsed into UserFeedbackComment objects. As a
 * CacheableApi it stores and reads that list through FeedbackCache under the topic id held by the
 * instance.
 */
package unnamed;

import com.vallenix.android.s.feedback.UserFeedbackComment;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FeedbackDetailApi extends JsonObjectRequest implements ExternalApi, CacheableApi {
	/**
	 * The fields belong to each instance, including the topic id that saveResult and
	 * getCachedResult use.
	 */
	private final String cookieName;
	private final String cookieValue;
	private final long topicId;

	public FeedbackDetailApi(String cookieName, String cookieValue, String requestId, long topicId) {
		super(AppApiUrls.getZendeskCommentsUrl(requestId, topicId), null);
		this.cookieName = cookieName;
		this.cookieValue = cookieValue;
		this.topicId = topicId;
	}

	@Override
	protected final String decorateUrl(String url) {
		// Sorts by creation time ascending, so the oldest comment comes first.
		return url + "?sort_by=created_at&sort_order=asc";
	}

	@Override
	protected final void prepareRequest(HttpRequest req) {
		super.prepareRequest(req);
		HttpUtils.setBasicAuth(req, cookieName, cookieValue);
	}

	@Override
	protected final Object parseObject(JsonObject jsonObject) {
		return parseComments(jsonObject);
	}

	private List<UserFeedbackComment> parseComments(JsonObject jsonObject) {
		String message = "GetFeedbackDetailApi: decodeJson: " + jsonObject.toString();
		LogUtils.logTag("feedback");
		List<UserFeedbackComment> comments = null;
		// Any exception from parsing the "comments" element is logged and the method returns null.
		try {
			comments = JsonUtil.fromJsonElementList(jsonObject.get("comments"), new TypeToken<List<UserFeedbackComment>>() {});
		}
		catch (Exception e) {
			LogUtils.logErrorWithThrowable(FeedbackDetailApi.class, "", e);
		}
		return comments;
	}

	@Override
	protected final String getApiName() {
		return "GetFeedbackDetailApi";
	}

	@Override
	public final void saveResult(Object result) {
		// Unchecked cast: the result must be the list that parseComments produced.
		List<UserFeedbackComment> comments = (List<UserFeedbackComment>) result;
		FeedbackCache.getInstance().setFeedbackDetail(comments, topicId);
	}

	@Override
	public final Object getCachedResult() {
		return FeedbackCache.getInstance().getFeedbackDetail(topicId);
	}
}
