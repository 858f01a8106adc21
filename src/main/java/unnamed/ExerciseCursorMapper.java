/*
 * Parses the first column of the current cursor row as an Exercise; any exception is logged and
 * gives null.
 */
package unnamed;

import android.database.Cursor;

import com.vallenix.android.gaozhong.data.exercise.Exercise;

public final class ExerciseCursorMapper implements CursorReader {
	@Override
	public final Object read(Cursor cursor) {
		return parseExercise(cursor);
	}

	private static Exercise parseExercise(Cursor cursor) {
		String string = cursor.getString(0);
		try {
			return JsonUtil.fromJson2(string, Exercise.class);
		} catch(Exception e) {
			LogUtils.logErrorWithThrowable("ExerciseTable","", e);
			return null;
		}
	}
}
