/*
 * Returns a row's first column as a String, with no parsing.
 */
package unnamed;

import android.database.Cursor;

public final class StringCursorMapper implements CursorMapper
{
    @Override
    public final Object read(Cursor cursor)
    {
        return cursor.getString(0);
    }
}
