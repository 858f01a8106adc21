package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vallenix.android.common.BaseApplication;

import java.util.List;

/**
 * Opens one database file of the app and creates the tables that getTables() lists.
 */
public abstract class BaseDbHelper extends SQLiteOpenHelper {

    protected BaseDbHelper(String name, int version) {
        super(BaseApplication.getAppContext(), name, null, version);
    }

    protected abstract List<DbTable> getTables();

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file is first created; onUpgrade is left to subclasses.
        for (DbTable table : getTables()) {
            db.execSQL(table.getCreateTableSql());
        }
    }

    /**
     * Maps the first row of the query, or gives null when there is none.
     */
    public <T> T query(String sql, CursorReader<T> reader, String... args) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            // Only the first row is read; the cursor closes even when reader throws.
            return cursor.moveToFirst() ? reader.read(cursor) : null;
        } finally {
            cursor.close();
        }
    }
}
