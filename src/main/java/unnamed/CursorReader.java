/*
 * Converts the cursor's current row into one value of type T.
 */
package unnamed;

import android.database.Cursor;

public interface CursorReader<T> {

    T read(Cursor c);
}
