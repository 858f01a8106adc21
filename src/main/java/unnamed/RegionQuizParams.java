/*
 * Request parameters carrying just the phase id for the region quiz lookup.
 */
package unnamed;

public final class RegionQuizParams extends BaseParams
{
	public RegionQuizParams(int phaseId)
	{
		addParam("phaseId", phaseId);
	}
}
