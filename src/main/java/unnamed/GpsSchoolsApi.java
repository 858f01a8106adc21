/*
 * Asks for schools near a coordinate in a given phase. It sends lat, lng and a limit of 15, and
 * parses the response object into GpsSchools.
 */
package unnamed;

import com.vallenix.android.s.data.misc.GpsSchools;
import com.google.gson.JsonObject;

public class GpsSchoolsApi extends JsonObjectRequest
{
	@Override
	protected final Object parseObject(JsonObject data)
	{
		return (GpsSchools) JsonUtil.fromJsonElement(data, GpsSchools.class);
	}

	public GpsSchoolsApi(int phaseId, double lat, double lng)
	{
		super(ApiUrls.getNearestSchoolsUrl(phaseId), new LocationParams(lat, lng));
	}

	@Override
	protected final String getApiName()
	{
		return GpsSchoolsApi.class.getSimpleName();
	}
}
