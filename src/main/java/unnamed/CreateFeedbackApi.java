/*
 * Posts a request string as the body to a URL chosen by topic, adding Basic auth from the
 * credentials held by the instance and leaving the URL undecorated. The response parser reads the
 * body, takes its "request" object, maps it to a UserFeedbackTopic, and stores both the topic and
 * its update time through FeedbackManager. Parse or save errors are logged, not thrown, and the
 * parsed result is always null.
 */
package unnamed;

import com.vallenix.android.s.feedback.UserFeedbackTopic;
import com.google.gson.JsonObject;

public class CreateFeedbackApi extends StringBodyRequest implements ExternalApi {

    /**
     * The credentials belong to each instance.
     */
    private final String headerKey;
    /**
     * Passed with headerKey as the two arguments to HttpUtils.setBasicAuth.
     */
    private final String headerValue;

    public CreateFeedbackApi(String requestStr, String headerKey, String headerValue, String topic) {
        super(AppApiUrls.getZendeskCreateRequestUrl(topic), requestStr);
        this.headerKey = headerKey;
        this.headerValue = headerValue;
    }

    @Override
    protected final String decorateUrl(String baseUrl) {
        // 不要加加任何头。
        return baseUrl;
    }

    @Override
    protected final void prepareRequest(HttpRequest request) {
        // Base preparation runs first, then the auth header is added on top of it.
        super.prepareRequest(request);
        // The request uses Basic auth built from the credentials given to this instance.
        HttpUtils.setBasicAuth(request, headerKey, headerValue);
    }

    @Override
    protected final Object parseResponse(HttpResponse response) {
        return parseFeedbackResponse(response);
    }

    @Override
    protected final String getApiName() {
        return "CreateFeedbackApi";
    }

    // 网络返回，创建指定id的topic。
    private static Void parseFeedbackResponse(HttpResponse response) {
        try {
            String responseString = HttpUtils.readString(response);
            String responseMessage = "response: " + responseString;
            LogUtils.logTag("feedback");
            // The topic is read from the "request" member of the reply root, not from the root
            // itself.
            JsonObject feedbackObject = JsonUtil.parseObject(responseString)
                    .getAsJsonObject("request");
            UserFeedbackTopic topic = JsonUtil.fromJsonElement(
                    feedbackObject, UserFeedbackTopic.class);
            // The topic is saved before its update time is recorded under its id; any exception in
            // this block skips the remaining steps.
            FeedbackManager.getInstance().saveTopic(topic);
            FeedbackManager.getInstance().saveDetailUpdateTime(topic.getId(), topic.getUpdateTime());
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(CreateFeedbackApi.class, "", e);
        }

        // The return type is Void, so null is the only possible result.
        return null;
    }

}
