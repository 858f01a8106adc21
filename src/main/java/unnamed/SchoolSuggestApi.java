/*
 * Suggests schools in a phase that match the typed text, which is sent as the query parameter, and
 * parses each JSON item into School. Nothing is cached.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.misc.School;
import com.google.gson.JsonObject;

public class SchoolSuggestApi extends JsonableListRequest
{
	@Override
	protected final IJsonable parseItem(JsonObject data)
	{
		return (School) JsonUtil.fromJsonElement(data, School.class);
	}

	public SchoolSuggestApi(int phaseId, String query)
	{
		super(ApiUrls.getSuggestedSchoolsUrl(phaseId), new QueryParams(query));
	}

	@Override
	protected final String getApiName()
	{
		return "SchoolSuggestApi";
	}
}
