/*
 * Stores key/value pairs in a two-column table and exposes them through a SharedPreferences-style
 * API. Typed getters read the value text for one key and parse it. edit() opens a database
 * transaction and hands back one shared Editor whose writes run as SQL right away until commit or
 * apply ends the transaction. Written values become text through rowFormatter, with single quotes
 * doubled, and are inlined into the insert, while lookups, counts and deletes bind the key as a
 * parameter. Subclasses, as in PrefTables, give the table name and version.
 */
package unnamed;

import android.content.SharedPreferences.Editor;
import android.database.Cursor;

import java.util.List;
import java.util.Set;

public abstract class PrefTable extends DbTable {

    /**
     * Name, type and constraint per column; the key alone identifies a row here.
     */
    private static final String[][] columns = new String[][]{{"key", "TEXT", "NOT NULL"},
            {"value", "TEXT", "NOT NULL"}};

    private static final String[] columnNames = new String[columns.length];

    private static final String[] keyColumns = new String[]{"key"};

    static {
        for (int i = 0; i < columns.length; i++) {
            columnNames[i] = columns[i][0];
        }
    }

    /**
     * One editor shared by every edit() call; unlike IdPrefEditor it has no idle state, so its
     * writes run whenever called, inside an edit transaction or not.
     */
    private Editor editor = new Editor() {

        @Override
        public final Editor putString(String key, String value) {
            String sql;
            // A null value removes the key rather than storing it.
            if (value != null) {
                KeyValue row = new KeyValue(key, value);
                // Example: key "tip", value "it's" is rendered by rowFormatter as 'tip','it''s'.
                sql = buildInsertSql(row, rowFormatter);
                LogUtils.d("PrefTable");
                execSql(sql);
            } else {
                sql = buildDeleteSql(keyWhereClause());
                String message = sql + " " + key;
                LogUtils.d("PrefTable");
                // The key is bound as a parameter, so it needs no quote escaping here.
                execSql(sql, key);
            }
            return this;
        }

        @Override
        public final Editor putStringSet(String key, Set<String> values) {
            return null;
        }

        @Override
        public final Editor putInt(String key, int value) {
            // The int becomes text through rowFormatter; getInt parses it back.
            KeyValue row = new KeyValue(key, value);
            String sql = buildInsertSql(row, rowFormatter);
            LogUtils.d("PrefTable");
            execSql(sql);
            return this;
        }

        @Override
        public final Editor putLong(String key, long value) {
            KeyValue row = new KeyValue(key, value);
            String sql = buildInsertSql(row, rowFormatter);
            LogUtils.d("PrefTable");
            execSql(sql);
            return this;
        }

        @Override
        public final Editor putFloat(String key, float value) {
            return null;
        }

        @Override
        public final Editor putBoolean(String key, boolean value) {
            // getBoolean later parses the text that rowFormatter writes here.
            KeyValue row = new KeyValue(key, value);
            String sql = buildInsertSql(row, rowFormatter);
            LogUtils.d("PrefTable");
            execSql(sql);
            return this;
        }

        @Override
        public final Editor remove(String key) {
            String sql = buildDeleteSql(keyWhereClause());
            String message = sql + " " + key;
            LogUtils.d("PrefTable");
            execSql(sql, key);
            return this;
        }

        @Override
        public final Editor clear() {
            // Drops every row in the table, not only keys written during this edit.
            deleteAll();
            return this;
        }

        @Override
        public final boolean commit() {
            // Ends the transaction opened by edit() and reports true in every case.
            endTransaction();
            return true;
        }

        // Ends the transaction from edit(), like commit().
        @Override
        public final void apply() {
            endTransaction();
        }

    };

    protected ValueFormatter<KeyValue> rowFormatter = new ValueFormatter<KeyValue>() {
        @Override
        public final String format(KeyValue value) {
            // Only key and value are inlined; a null would appear as the text null inside quotes.
            return String.format("'%s','%s'", escapeSql(value.key), escapeSql(value.value));
        }
    };

    protected CursorReader<String> keyReader = new CursorReader<String>() {
        @Override
        public final String read(Cursor c) {
            return c.getString(0);
        }
    };

    protected CursorReader<String> valueReader = new CursorReader<String>() {
        @Override
        public final String read(Cursor c) {
            return c.getString(0);
        }
    };

    protected CursorReader<KeyValue> rowReader = new CursorReader<KeyValue>() {
        @Override
        public final KeyValue read(Cursor c) {
            // Reads by position, so the select must return key before value.
            return new KeyValue(c.getString(0), c.getString(1));
        }
    };

    public PrefTable(BaseDbHelper dbHelper, int minInsertVersion) {
        // minInsertVersion is handed to DbTable unchanged.
        super(dbHelper, minInsertVersion);
    }

    /**
     * 转义单引号，使其可放入SQL字符串常量
     */
    private static String escapeSql(Object text) {
        // Doubling each quote keeps the text inside one SQL literal, e.g. a'b becomes a''b.
        return text == null ? null : text.toString().replace("'", "''");
    }

    @Override
    protected String[][] getColumns() {
        return columns;
    }

    @Override
    protected String[] getColumnNames() {
        return columnNames;
    }

    @Override
    protected String[] getKeyColumns() {
        return keyColumns;
    }

    public final String getString(String key, String defaultValue) {
        String value = getRawValue(key);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    public final int getInt(String key, int defaultValue) {
        String value = getRawValue(key);
        if (value != null) {
            try {
                // Unparseable text is logged and the default is returned.
                return Integer.parseInt(value);
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable("PrefTable", "", e);
            }
        }
        return defaultValue;
    }

    public final long getLong(String key, long defaultValue) {
        String value = getRawValue(key);
        if (value != null) {
            try {
                return Long.parseLong(value);
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable("PrefTable", "", e);
            }
        }
        return defaultValue;
    }

    /**
     * A missing key reads as false; otherwise only "true", in any letter case, reads as true.
     */
    public final boolean getBoolean(String key) {
        String value = getRawValue(key);
        if (value == null) {
            return false;
        }
        return Boolean.parseBoolean(value);
    }

    private String getRawValue(String key) {
        String sql = buildSelectSql("value", keyWhereClause());
        String message = sql + " " + key;
        LogUtils.d("PrefTable");
        // Binds the key to the single placeholder; the getters treat a null result as a missing
        // key.
        return queryOne(sql, valueReader, key);
    }

    public final List<KeyValue> getAll() {
        // Returns every row as key/value pairs.
        String sql = buildSelectAllSql();
        return queryList(sql, rowReader);
    }

    public final boolean containsKey(String key) {
        String sql = buildCountSql(keyWhereClause());
        String message = sql + " " + key;
        LogUtils.d("PrefTable");
        // True when at least one row holds the key.
        return queryCount(sql, key) > 0;
    }

    private static String keyWhereClause() {
        // The same clause serves lookup, count and delete by key.
        return buildWhereClause(new String[]{"key"});
    }

    /**
     * Starts a transaction that stays open until the returned editor's commit() or apply().
     */
    public final Editor edit() {
        beginTransaction();
        return editor;
    }

}
