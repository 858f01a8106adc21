/*
 * Maps text keys to integer values in a two-column table identified by key. put inserts the pair
 * through DbTable.insert, with values in column order. getLong and containsKey bind the key into
 * key=? queries, and getLong turns a missing row into -1. getKeys runs a select of the key column.
 */
package unnamed;

import android.database.Cursor;

import java.util.List;

public abstract class StringLongTable extends DbTable {

    private static final String[][] columns = new String[][]{{"key", "TEXT", "NOT NULL"},
            {"value", "INTEGER", "NOT NULL"}};

    private static final String[] columnNames = new String[columns.length];

    private static final String[] keyColumns = new String[]{"key"};

    static {
        for (int i = 0; i < columns.length; i++) {
            columnNames[i] = columns[i][0];
        }
    }

    protected CursorReader<String> keyReader = new CursorReader<String>() {
        @Override
        public final String read(Cursor c) {
            return c.getString(0);
        }
    };

    protected CursorReader<Long> valueReader = new CursorReader<Long>() {
        @Override
        public final Long read(Cursor c) {
            // Column 0 is the single selected value column.
            return c.getLong(0);
        }
    };

    /**
     * Passes 0 as the second DbTable argument, with no choice left to subclasses.
     */
    public StringLongTable(BaseDbHelper dbHelper) {
        super(dbHelper, 0);
    }

    @Override
    protected final String[][] getColumns() {
        return columns;
    }

    @Override
    protected final String[] getColumnNames() {
        return columnNames;
    }

    @Override
    protected final String[] getKeyColumns() {
        return keyColumns;
    }

    public final void put(String key, long value) {
        // The values array follows column order: key first, then value.
        insert(new Object[]{key, value});
    }

    public final long getLong(String key) {
        String sql = buildSelectSql("value", keyWhereClause());
        String message = sql + " " + key;
        LogUtils.d("StringNumberTable");
        Long value = queryOne(sql, valueReader, key);
        // A null from queryOne, meaning no row matched, becomes -1.
        return value == null ? -1 : value;
    }

    public final List<String> getKeys(String key) {
        // The argument goes where other lookups pass a where clause, and no parameters are bound.
        String sql = buildSelectSql("key", key);
        LogUtils.d("StringNumberTable");
        return queryList(sql, keyReader);
    }

    public final boolean containsKey(String key) {
        String sql = buildCountSql(keyWhereClause());
        String message = sql + " " + key;
        LogUtils.d("StringNumberTable");
        // True when at least one row holds the key.
        return queryCount(sql, key) > 0;
    }

    private static String keyWhereClause() {
        return String.format("%s=?", "key");
    }

}
