/*
 * Parses column 0 of the current row as a QuestionInfo JSON document. A JsonException is logged
 * under the table's name and gives null; any other exception reaches the caller.
 */
package unnamed;

import android.database.Cursor;

import com.vallenix.android.common.exception.JsonException;
import com.vallenix.android.gaozhong.data.question.QuestionInfo;

public final class QuestionInfoCursorMapper implements CursorReader{
	@Override
	public final Object read(Cursor cursor){
		return parseQuestionInfo(cursor);
	}
	
	private static QuestionInfo parseQuestionInfo(Cursor cursor){
		String string = cursor.getString(0);
		QuestionInfo questionInfo;
		try{
			questionInfo = (QuestionInfo)JsonUtil.fromJson2(string, QuestionInfo.class);
		}
		catch (JsonException e){
			LogUtils.logErrorWithThrowable("QuestionInfoTable", "", e);
			questionInfo = null;
		}
		return questionInfo;
	}
}
