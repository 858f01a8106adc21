/*
 * Provides the single database helper, opened at version 15. Its upgrade step drops and recreates
 * each table in DbTables.getTables whose version lies above the old database version and at or
 * below the new one, discarding that table's rows.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class YuantikuDbHelper extends BaseDbHelper {
    private static YuantikuDbHelper instance;

    private YuantikuDbHelper() {
        super("db_yuantiku", 15);
    }

    public static YuantikuDbHelper getInstance() {
        // Double-checked lazy creation: the outer check skips locking once the instance exists,
        // and the inner check stops two threads that both saw null from creating two helpers.
        if (YuantikuDbHelper.instance == null) {
            synchronized (YuantikuDbHelper.class) {
                if (YuantikuDbHelper.instance == null) {
                    YuantikuDbHelper.instance = new YuantikuDbHelper();
                }
            }
        }
        return YuantikuDbHelper.instance;
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int i, final int j) {
        final String upgradeMessage = "on upgrade " + i + " \u2197 " + j;
        LogUtils.logTag(this);
        for (final DbTable table : DbTables.getTables()) {
            // Among the versions set in DbTables, an upgrade from 11 to 15 recreates the
            // version-12 homework tables and the version-15 offline resource table. Tables at
            // versions 1, 2 and 5 keep their data.
            if (table.getVersion() > i && table.getVersion() <= j) {
                final long currentTimeMillis = System.currentTimeMillis();
                final String format = String.format("DROP TABLE IF EXISTS %s", new Object[] { table.getTableName() });
                sqLiteDatabase.execSQL(format);
                String.format("drop %s cost %d: %s", new Object[] { table.getTableName(), System.currentTimeMillis() - currentTimeMillis, format });
                LogUtils.logTag("UniDbHelper");
                sqLiteDatabase.execSQL(table.getCreateTableSql());
                final String recreateMessage = "re-create " + table.getTableName();
                LogUtils.logTag("UniDbHelper");
            }
        }
    }

    @Override
    protected final List<DbTable> getTables() {
        return DbTables.getTables();
    }
}
