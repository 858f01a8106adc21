/*
 * Request parameters holding a single fixed category value and nothing else.
 */
package unnamed;

public final class CategoryParams extends BaseParams
{
	public CategoryParams()
	{
		addParam("category", "ape");
	}
}
