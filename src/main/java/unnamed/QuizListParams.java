/*
 * Request parameters holding only the phase id for the quiz list.
 */
package unnamed;

public final class QuizListParams extends BaseParams
{
	public QuizListParams(int phaseId)
	{
		addParam("phaseId", phaseId);
	}
}
