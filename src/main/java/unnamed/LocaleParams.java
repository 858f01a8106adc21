/*
 * Request params holding a latitude and longitude, sent as lat and lng.
 */
package unnamed;

public final class LocaleParams extends BaseParams {

	public LocaleParams(final double lat, final double lng) {
		addParam("lat", lat);
		addParam("lng", lng);
	}
}
