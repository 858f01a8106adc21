/*
 * Reads the first column of the current cursor row as an int and boxes it to an Integer.
 */
package unnamed;

import android.database.Cursor;

final class IntegerCursorMapper implements CursorReader {

    final NoteTable table;

    IntegerCursorMapper(NoteTable notetable) {
        table = notetable;
    }

    @Override
    public final Object read(Cursor cursor) {
        return Integer.valueOf(cursor.getInt(0));
    }
}
