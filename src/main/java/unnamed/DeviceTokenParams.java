/*
 * Trial-register params: the inherited guide and register-count fields plus the device token.
 */
package unnamed;

public final class DeviceTokenParams extends RegisterGuideParams {

	public DeviceTokenParams(final String token) {
		addParam("deviceToken", token);
	}
}
