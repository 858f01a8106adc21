/*
 * Turns the json column of the current cursor row into a Collect. Any exception is logged and
 * gives null, so one unreadable row becomes a null entry instead of ending the query.
 */
package unnamed;

import android.database.Cursor;

import com.vallenix.android.s.markedquestion.data.Collect;

final class CollectCursorMapper implements CursorReader{
	@Override
	public final Object read(Cursor cursor){
		return parseCollect(cursor);
	}
	
	private static Collect parseCollect(Cursor cursor){
		String string = cursor.getString(cursor.getColumnIndex("json"));
		Collect collect;
		try{
			collect = (Collect)JsonUtil.fromJson2(string,Collect.class);
		}
		catch (Exception e){
			LogUtils.logErrorWithThrowable("CollectTable", "", e);
			collect = null;
		}
		return collect;
	}
	private CollectCursorMapper(){
		super();
	}

	CollectCursorMapper(byte ignored){
		this();
	}
}
