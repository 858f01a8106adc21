/*
 * Single query parameter holding the search text as given.
 */
package unnamed;

public final class QueryParams extends BaseParams
{
	public QueryParams(String query)
	{
		addParam("query", query);
	}
}
