/*
 * Singleton helper for the "db_fb_pref" database at version 1. getInstance builds it once under a
 * class lock, and PrefTables supplies its tables.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class PrefDbHelper extends BaseDbHelper {

    private static PrefDbHelper instance;

    /**
     * 配置数据库
     */
    private PrefDbHelper() {
        super("db_fb_pref", 1);
    }

    public static PrefDbHelper getInstance() {
        if (instance == null) {
            synchronized (PrefDbHelper.class) {
                if (instance == null) {
                    instance = new PrefDbHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public final List<DbTable> getTables() {
        return PrefTables.getTables();
    }

}
