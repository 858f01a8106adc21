/*
 * Builds the history query from the phase, optional comma-joined subject ids, the cursor time and
 * a page limit of 15. The public forms fill in the current phase from UserLogic or use cursor
 * zero, and subjectIds is left out when the array is null or empty.
 */
package unnamed;

public final class ExerciseHistoryParams extends BaseParams
{
	public ExerciseHistoryParams(long cursor)
	{
		this(UserLogic.getInstance().getCurrentPhaseId(), null, cursor);
	}

	public ExerciseHistoryParams(int phaseId)
	{
		this(phaseId, null, 0L);
	}

	public ExerciseHistoryParams(int subjectId, long cursor)
	{
		this(UserLogic.getInstance().getCurrentPhaseId(), new int[] { subjectId }, cursor);
	}

	private ExerciseHistoryParams(int phaseId, int[] subjectIds, long cursor)
	{
		addParam("phaseId", phaseId);
		if (!ArrayUtils.isEmpty(subjectIds))
		{
			addParam("subjectIds", StringUtils.join(subjectIds, ",", null, null));
		}
		addParam("cursorTime", cursor);
		addParam("limit", 15);
	}
}
