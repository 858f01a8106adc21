/*
 * Parses the json column of the current cursor row into a Note. Only JsonException is caught; it
 * is logged and gives null, and any other exception reaches the caller of the query.
 */
package unnamed;

import android.database.Cursor;

import com.vallenix.android.common.exception.JsonException;
import com.vallenix.android.s.markedquestion.data.Note;

final class NoteCursorMapper implements CursorReader{
	final NoteTable table;

	@Override
	public final Object read(Cursor cursor){
		return parseNote(cursor);
	}
	private static Note parseNote(Cursor cursor){
		String string = cursor.getString(cursor.getColumnIndex("json"));
		Note note;
		try{
			note = (Note)JsonUtil.fromJson2(string, Note.class);
		}
		catch (JsonException e){
			LogUtils.logErrorWithThrowable("NoteTable", "", e);
			note = null;
		}
		return note;
	}
	
	NoteCursorMapper(NoteTable table){
		super();
		this.table = table;
	}
}
