/*
 * Reads column 0 as a string; getValue selects only the value column, so column 0 holds the value.
 */
package unnamed;

import android.database.Cursor;

final class ValueMapper implements CursorReader {
    final StringPairTable table;

    ValueMapper(StringPairTable stringPairTable) {
        this.table = stringPairTable;
    }

    @Override
    public final Object read(Cursor cursor) {
        return cursor.getString(0);
    }
}
