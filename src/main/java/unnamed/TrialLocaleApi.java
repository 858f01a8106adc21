/*
 * Sends a latitude and longitude to the locations URL as lat and lng and parses the reply as a
 * UserInfo.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.UserInfo;
import com.google.gson.JsonObject;

public class TrialLocaleApi extends BaseJsonApi implements Cacheable {

	public TrialLocaleApi(final double lat, final double lng) {
		super(ApiUrls.getLocationsUrl(), new LocaleParams(lat, lng));
	}

	@Override
	protected final IJsonable parseObject(final JsonObject json) {
		return JsonUtil.fromJsonElement(json, UserInfo.class);
	}

	@Override
	protected final String getApiName() {
		return "TrialLocaleApi";
	}
}
