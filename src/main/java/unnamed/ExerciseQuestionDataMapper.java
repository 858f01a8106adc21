/*
 * Parses the first column of a cursor row as JSON into an ExerciseQuestionData object; if parsing
 * throws a JsonException, it logs the error and returns null.
 */
package unnamed;

import android.database.Cursor;

import com.vallenix.android.common.exception.JsonException;
import com.vallenix.android.gaozhong.data.exercise.ExerciseQuestionData;

public final class ExerciseQuestionDataMapper
  implements CursorReader
{
  public final Object read(Cursor paramCursor)
  {
    // The column is read by index 0, so the query must select json as its first column.
    String json = paramCursor.getString(0);
    ExerciseQuestionData localExerciseQuestionData;
    try
    {
      localExerciseQuestionData = (ExerciseQuestionData)JsonUtil.fromJson2(json, ExerciseQuestionData.class);
      return localExerciseQuestionData;
    }
    catch (JsonException localJsonException)
    {
      LogUtils.logErrorWithThrowable("ExerciseQuestionData", "", localJsonException);
    }
    return null;
  }
}
