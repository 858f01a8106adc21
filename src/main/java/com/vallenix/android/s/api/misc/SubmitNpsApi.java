/*
 * Sends a single NPS score as a JSON string body to the NPS URL. parseResponse returns null, so
 * callers receive no result data.
 */
package com.vallenix.android.s.api.misc;

import com.vallenix.android.common.data.BaseData;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.DeviceUtils;
import unnamed.HttpResponse;
import unnamed.StringBodyRequest;
import unnamed.UserLogic;

public class SubmitNpsApi
        extends StringBodyRequest {
    public SubmitNpsApi(int score) {
        // The JSON is written at construction, so it captures the app, user and device values as
        // they are at that moment.
        super(ApiUrls.getNpsUrl(), new NpsData(score).writeJson());
    }

    @Override
    protected final Object parseResponse(HttpResponse httpresponse) {
        return null;
    }

    @Override
    protected final String getApiName() {
        return "SubmitNpsApi";
    }

    /**
     * The fields are filled when the object is built: platform and product ids from AppConfig, the
     * phase id as a string for category, and the app version name.
     */
    public static class NpsData
            extends BaseData {
        private int projectId;
        private int productId;
        private String category;
        private String version;
        private int score;

        public NpsData(int score) {
            projectId = AppConfig.getInstance().getPlatformId();
            productId = AppConfig.getInstance().getProductId();
            category = String.valueOf(UserLogic.getInstance().getPhaseId4());
            version = DeviceUtils.getVersionName();
            this.score = score;
        }
    }
}
