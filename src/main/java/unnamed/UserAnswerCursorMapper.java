/*
 * Looks up the json column by name in the current cursor row and parses it into a UserAnswer; any
 * exception is logged and gives null. The byte constructor is the only one reachable from outside
 * the class.
 */
package unnamed;

import android.database.Cursor;

import com.vallenix.android.gaozhong.data.question.UserAnswer;

final class UserAnswerCursorMapper implements CursorReader {
	@Override
	public final Object read(Cursor cursor) {
		return parseUserAnswer(cursor);
	}
	private static UserAnswer parseUserAnswer(Cursor cursor){
		String string = cursor.getString(cursor.getColumnIndex("json"));
		try{
			return (UserAnswer)JsonUtil.fromJson2(string, UserAnswer.class);
		}
		catch (Exception e){
			LogUtils.logErrorWithThrowable("UserAnswerTable", "", e);
			return null;
		}
	}
	private UserAnswerCursorMapper(){
		super();
	}

	UserAnswerCursorMapper(byte ignored){
		this();
	}
}
