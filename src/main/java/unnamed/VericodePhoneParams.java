/*
 * Carries the phone number, sent as phone, for verification code requests.
 */
package unnamed;

public final class VericodePhoneParams extends BaseParams {

	public VericodePhoneParams(final String phone) {
		addParam("phone", phone);
	}
}
