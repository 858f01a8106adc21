/*
 * Reads column 0 of the current cursor row and parses it as an ExerciseReport, so the query must
 * put the JSON first. Any exception is logged and turned into null.
 */
package unnamed;

import android.database.Cursor;

import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;

public final class ExerciseReportCursorMapper implements CursorReader {
	@Override
	public final Object read(Cursor cursor) {
		return parseExerciseReport(cursor);
	}

	private static ExerciseReport parseExerciseReport(Cursor cursor) {
		String string = cursor.getString(0);
		try {
			return JsonUtil.fromJson2(string, ExerciseReport.class);
		} catch(Exception e) {
			LogUtils.logErrorWithThrowable("ExerciseReportTable","", e);
			return null;
		}
	}
}
