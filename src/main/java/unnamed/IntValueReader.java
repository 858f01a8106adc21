package unnamed;

import android.database.Cursor;

/**
 * Reads column 0 as an Integer; the query must select the int value first.
 */
final class IntValueReader implements CursorReader<Integer> {

    @Override
    public Integer read(Cursor cursor) {
        // Boxed to Integer; any other columns of the row are ignored.
        return cursor.getInt(0);
    }
}
