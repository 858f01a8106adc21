/*
 * Requests an SMS verification code for a phone number, showing SendingDialog while it runs and
 * adding the device's secondary id to the URL as UDID. Status 400 and 403 go to onBadRequest and
 * onForbidden, which subclasses must supply.
 */
package unnamed;

import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.common.network.http.ILoadingDialog;

public abstract class VericodeApi extends BaseApi {

	public VericodeApi(final String phone) {
		super(AppApiUrls.getSmsVerifierUrl(), new VericodePhoneParams(phone));
	}

	@Override
	protected final Class<? extends ILoadingDialog> getLoadingDialogClass() {
		return SendingDialog.class;
	}

	@Override
	protected final String decorateUrl(final String url) {
		return super.decorateUrl(url) + "&UDID=" + DeviceIdentity.getInstance().getSecondaryId();
	}

	@Override
	protected final Object parseResponse(final HttpResponse response) {
		return null;
	}

	@Override
	protected final boolean onHttpStatusException(final HttpStatusException he) {
		final int code = he.getStatusCode();
		if (code == 400) {
			onBadRequest();
		} else if (code == 403) {
			onForbidden();
		} else {
			return super.onHttpStatusException(he);
		}
		// Returning true marks 400 and 403 as handled here; any other code keeps the base handling
		// and its return value.
		return true;
	}

	protected abstract void onBadRequest();

	protected abstract void onForbidden();

	@Override
	protected final String getApiName() {
		return "VericodeApi";
	}
}
