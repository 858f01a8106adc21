/*
 * The same subject-filtered exercise history request, but reading and writing its cache do
 * nothing. Because the inherited sync handler calls getCachedResult, it gets null here and so
 * skips recaching the old exercises.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.exercise.ExerciseInfo;
import com.google.gson.JsonObject;

import java.util.List;

// 不读写本地缓存
public class EmptyExerciseHistoryApi extends ExerciseHistoryApi
{
	@Override
	protected final IJsonable parseItem(JsonObject data)
	{
		return parseExercise(data);
	}

	@Override
	public final void saveResult(Object list)
	{

	}

	@Override
	public final Object getCachedResult()
	{
		return null;
	}

	public EmptyExerciseHistoryApi(int subjectId, long lastTime) {
		super(subjectId, lastTime);
	}

	@Override
	public final List<ExerciseInfo> getHistory()
	{
		return null;
	}

	@Override
	public final void saveHistory(List<ExerciseInfo> exercises)
	{

	}
}
