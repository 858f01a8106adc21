/*
 * Parses the first column of a cursor row as JSON into an ExerciseAutoExclude object; if parsing
 * throws a JsonException, it logs the error and returns null.
 */
package unnamed;

import android.database.Cursor;

import com.vallenix.android.common.exception.JsonException;
import com.vallenix.android.gaozhong.data.exercise.ExerciseAutoExclude;

public final class ExerciseAutoExcludeMapper
  implements CursorReader
{
  public final Object read(Cursor paramCursor)
  {
    // The column is read by index 0, so the select must put the json column first.
    String json = paramCursor.getString(0);
    ExerciseAutoExclude localExerciseAutoExclude;
    try
    {
      localExerciseAutoExclude = (ExerciseAutoExclude)JsonUtil.fromJson2(json, ExerciseAutoExclude.class);
      return localExerciseAutoExclude;
    }
    catch (JsonException localJsonException)
    {
      LogUtils.logErrorWithThrowable("ExerciseAutoExclude", "", localJsonException);
    }
    return null;
  }
}
