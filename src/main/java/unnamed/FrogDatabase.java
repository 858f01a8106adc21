/*
 * Keeps frog records in a one-table SQLite database, one row per record holding its JSON text,
 * with an autoincrement id that gives insertion order. One shared instance is used, and each
 * public read or write synchronizes on it. insert adds a record and getPendingBatch returns the
 * oldest texts by id. deleteBatch then removes the rows for a list of texts, so a batch is read
 * first and that same list is deleted once handled.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vallenix.android.common.BaseApplication;
import com.vallenix.android.common.data.FrogData;

import java.util.ArrayList;
import java.util.List;

/**
 * Frog records waiting to be sent, each kept as its JSON text in insertion order.
 */
public final class FrogDatabase extends SQLiteOpenHelper {

    /**
     * Row limit of one batch, passed to the query as its LIMIT.
     */
    private static final int BATCH_SIZE = 100;

    private static FrogDatabase instance;

    private FrogDatabase() {
        super(BaseApplication.getAppContext(), "db_frog", null, 1);
    }

    public static synchronized FrogDatabase getInstance() {
        if (instance == null) {
            instance = new FrogDatabase();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE frog (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insert(FrogData data) {
        ContentValues values = new ContentValues();
        values.put("data", data.writeJson());
        getWritableDatabase().insert("frog", null, values);
    }

    /**
     * The oldest records, at most BATCH_SIZE of them; empty when nothing waits.
     */
    public synchronized List<String> getPendingBatch() {
        List<String> list = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().query("frog", new String[]{"data"}, null, null, null, null,
                "id", String.valueOf(BATCH_SIZE));
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void deleteBatch(List<String> batch) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (String data : batch) {
                // Rows are matched by text, not id; the subquery removes only the oldest row with
                // that text, so two identical texts in a batch delete two rows. All deletions
                // share one transaction, so none are kept if one throws.
                db.delete("frog", "id = (SELECT MIN(id) FROM frog WHERE data = ?)", new String[]{data});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
