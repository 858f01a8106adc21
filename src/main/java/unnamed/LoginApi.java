/*
 * Logs a user in through the trial login URL or the normal one, sending account and credential
 * params and parsing the reply as a User. The request URL is extended with the device's secondary
 * id as UDID.
 */
package unnamed;

import com.vallenix.android.common.util.ApeRegUtils;
import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.User;
import com.google.gson.JsonObject;

public class LoginApi extends BaseJsonApi implements ExerciseListener {

	public LoginApi(final boolean isTrial, final ApeRegUtils.AccountType accountType, final String account,
			final ApeRegUtils.LoginType loginType, final String tokenOrPassword) {
		super(isTrial ? ApiUrls.getTrialLoginUrl() : ApiUrls.getLoginUrl(), new LoginParams(accountType, account,
				loginType, tokenOrPassword));
	}

	@Override
	protected final IJsonable parseObject(final JsonObject json) {
		return JsonUtil.fromJsonElement(json, User.class);
	}

	@Override
	protected final String decorateUrl(final String url) {
		return super.decorateUrl(url) + "&UDID=" + DeviceIdentity.getInstance().getSecondaryId();
	}

	@Override
	protected final String getApiName() {
		return "LoginApi";
	}
}
