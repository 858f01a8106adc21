/*
 * Sends an already-built JSON body as an update to one existing feedback request, at a URL made
 * from host and feedbackId, using HTTP basic auth from the stored email and token. The body goes
 * out unchanged through JsonContent and encodeBody. The response's "request" object is parsed so
 * FeedbackManager can record that topic's update time, and parseResponse always yields null.
 */
package com.vallenix.android.s.feedback;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.JsonObject;

import unnamed.ExternalApi;
import unnamed.AppApiUrls;
import unnamed.FeedbackManager;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.HttpUtils;
import unnamed.JsonApi;
import unnamed.JsonUtil;
import unnamed.LogUtils;

public class UpdateFeedbackApi extends JsonApi implements ExternalApi {
    /**
     * Credentials belong to each instance; prepareRequest sends the values this instance was
     * built with.
     */
    private String email;
    private String token;
    
    public UpdateFeedbackApi(String jsonBody, String mail, String tk, String host, long feedbackId) {
        // The body string is wrapped so writeJson hands it back unchanged.
        super(AppApiUrls.getZendeskRequestUrl(host, feedbackId), new JsonContent(jsonBody));
        email = mail;
        token = tk;
    }

    @Override
    protected final String encodeBody(String body) {
        return body;
    }

    @Override
    protected final Object parseResponse(HttpResponse response) {
        return handleResponse(response);
    }

    @Override
    protected final void prepareRequest(HttpRequest request) {
        super.prepareRequest(request);
        // Auth is set after the base preparation, on the request it has already set up.
        HttpUtils.setBasicAuth(request, email, token);

    }

    /**
     * Errors from reading or parsing are caught and logged here, so a malformed reply only skips
     * recording the update time.
     */
    private static Void handleResponse(HttpResponse response) {
        try {
            String responseData = HttpUtils.readString(response);
            String message = "response: " + responseData;
            LogUtils.logTag("feedback");
            // The reply is expected to carry the updated topic under a top-level "request" key.
            JsonObject topicJson = JsonUtil.parseObject(responseData).getAsJsonObject("request");
            UserFeedbackTopic feedbackTopic = JsonUtil.fromJsonElement(topicJson,
                    UserFeedbackTopic.class);
            FeedbackManager.getInstance().saveDetailUpdateTime(feedbackTopic.getId(),feedbackTopic.getUpdateTime());;
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(UpdateFeedbackApi.class, "", e);
        }
        return null;
    }

    @Override
    protected final String getApiName() {
        return "UpdateFeedbackApi";
    }

    /**
     * Holds a prebuilt JSON string as request data without re-serializing it.
     */
    public static class JsonContent extends BaseData {
        private String jsonContent;

        public JsonContent(String jsonContent) {
            this.jsonContent = jsonContent;
        }

        @Override
        public String writeJson() {
            return jsonContent;
        }
    }
}
