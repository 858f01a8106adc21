/*
 * Registers a trial user by sending a device token along with the guide and register-count params
 * from RegisterGuideParams, and parses the reply as a User.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.User;
import com.google.gson.JsonObject;

public class TrialRegisterApi extends BaseJsonApi {

	public TrialRegisterApi(final String token) {
		super(ApiUrls.getTrialRegisterUrl(), new DeviceTokenParams(token));
	}

	@Override
	protected final IJsonable parseObject(final JsonObject json) {
		return JsonUtil.fromJsonElement(json, User.class);
	}

	@Override
	protected final String getApiName() {
		return "TrialRegisterApi";
	}
}
