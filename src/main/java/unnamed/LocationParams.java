/*
 * Location query with latitude, longitude and a fixed limit of 15 results.
 */
package unnamed;

public final class LocationParams extends BaseParams
{
	public LocationParams(double lat, double lng)
	{
		addParam("lat", lat);
		addParam("lng", lng);
		addParam("limit", 15);
	}
}
