/*
 * Parses column 0 as a JSON list of Integers; a blank string gives null rather than an empty list.
 */
package unnamed;

import android.database.Cursor;

import java.util.List;

public final class KeypointQuestionIdsMapper implements CursorReader {
	@Override
	public final Object read(Cursor cursor) {
		String string = cursor.getString(0);
		return StringUtils.isBlank(string) ? null : (List<Integer>) JsonUtil.fromJsonList(string, new IntegerListTypeToken(this));
	}
}
