/*
 * Parses the cursor's "json" column into a HighlightAreas object; if parsing throws a
 * JsonException, it logs the error and returns null.
 */
package unnamed;

import android.database.Cursor;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.exception.JsonException;

final class HighlightAreasMapper
  implements CursorReader
{
  public final Object read(Cursor paramCursor)
  {
    // Unlike the other mappers, this one finds the column by name, so it works wherever json sits
    // in the select.
    String json = paramCursor.getString(paramCursor.getColumnIndex("json"));
    HighlightAreas localHighlightAreas;
    try
    {
      localHighlightAreas = (HighlightAreas)JsonUtil.fromJson2(json, HighlightAreas.class);
      return localHighlightAreas;
    }
    catch (JsonException localJsonException)
    {
      LogUtils.logErrorWithThrowable("ExerciseHighlightArea", "", localJsonException);
    }
    return null;
  }
}
