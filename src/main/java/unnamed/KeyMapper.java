/*
 * Cursor reader that returns the current row's first column as a string for StringPairTable
 * queries.
 */
package unnamed;

import android.database.Cursor;

final class KeyMapper implements CursorReader {
    final StringPairTable table;

    KeyMapper(StringPairTable stringPairTable) {
        this.table = stringPairTable;
    }

    @Override
    public final Object read(Cursor cursor) {
        return cursor.getString(0);
    }
}
