/*
 * Singleton helper for the "db_fb_network" database at version 1. getInstance creates it on the
 * first call under a class lock, and NetworkTables supplies its table list.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class NetworkDbHelper extends BaseDbHelper {

    private static NetworkDbHelper instance;

    /**
     * 网络数据库
     */
    private NetworkDbHelper() {
        super("db_fb_network", 1);
    }

    public static NetworkDbHelper getInstance() {
        if (instance == null) {
            synchronized (NetworkDbHelper.class) {
                if (instance == null) {
                    instance = new NetworkDbHelper();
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
        return NetworkTables.getTables();
    }

}
