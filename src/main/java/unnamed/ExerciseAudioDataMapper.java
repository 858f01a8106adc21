/*
 * Parses the first column of a cursor row as JSON into an ExerciseAudioData object; if parsing
 * throws a JsonException, it logs the error and returns null.
 */
package unnamed;

import android.database.Cursor;

import com.vallenix.android.common.exception.JsonException;
import com.vallenix.android.gaozhong.data.exercise.ExerciseAudioData;

public final class ExerciseAudioDataMapper
  implements CursorReader
{
  public final Object read(Cursor paramCursor)
  {
    // The column is read by position, so the query must select the json column first.
    String json = paramCursor.getString(0);
    ExerciseAudioData localExerciseAudioData;
    try
    {
      localExerciseAudioData = (ExerciseAudioData)JsonUtil.fromJson2(json, ExerciseAudioData.class);
      return localExerciseAudioData;
    }
    catch (JsonException localJsonException)
    {
      LogUtils.logErrorWithThrowable("ExerciseAudioData", "", localJsonException);
    }
    return null;
  }
}
