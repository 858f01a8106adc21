/*
 * Stores per-id key/value pairs as rows of id, key and text value, and reads them back through
 * typed getters. The getters parse the stored text and fall back to a default when the row is
 * missing or unparseable. Writes go through one shared IdPrefEditor: edit(id) opens a transaction
 * and aims the editor at that id, and the editor's commit or apply ends it. Written values are
 * inlined into insert SQL via rowFormatter with quotes doubled, while lookups and deletes bind id
 * and key as parameters.
 */
package unnamed;

import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.List;

public abstract class IdPrefTable extends DbTable {

    /**
     * Each entry is name, SQLite type and constraint; the static block copies the names into
     * columnNames in the same order.
     */
    private static final String[][] columns = new String[][]{{"id", "INTEGER", "NOT NULL"},
            {"key", "TEXT", "NOT NULL"},
            {"value", "TEXT", "NOT NULL"}};

    private static final String[] columnNames = new String[columns.length];

    private static final String[] keyColumns = new String[]{"id", "key"};

    static {
        for (int i = 0; i < columns.length; i++) {
            columnNames[i] = columns[i][0];
        }
    }

    /**
     * One editor exists per table, so each edit call reuses it and replaces its rowId.
     */
    private IdPrefEditor editor = new IdPrefEditor(this) {

    };

    protected ValueFormatter<IdPrefRow> rowFormatter = new ValueFormatter<IdPrefRow>() {
        @Override
        public final String format(IdPrefRow value) {
            // Example: id 3, key "k", value "it's" give 3, 'k','it''s'; a null key would appear as
            // the text null between the quotes.
            return String.format("%d, '%s','%s'", value.id, escapeSql(value.key), escapeSql(value.value));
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

    protected CursorReader<IdPrefRow> rowReader = new CursorReader<IdPrefRow>() {
        @Override
        public final IdPrefRow read(Cursor c) {
            // Reads by position, so the selected columns must come as id, key, value.
            return new IdPrefRow(c.getInt(0), c.getString(1), c.getString(2));
        }
    };

    public IdPrefTable(BaseDbHelper dbHelper) {
        super(dbHelper, 0);
    }

    /**
     * 转义单引号，使其可放入SQL字符串常量
     */
    private static String escapeSql(Object text) {
        // Doubling each quote keeps the text inside one SQL literal, e.g. a'b becomes a''b.
        return text == null ? null : text.toString().replace("'", "''");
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

    public final String getString(int id, String key, String defaultValue) {
        String value = getRawValue(id, key);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    public final int getInt(int id, String key, int defaultValue) {
        String value = getRawValue(id, key);
        if (value != null) {
            try {
                // Any parse failure is logged and the default is returned.
                return Integer.parseInt(value);
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable("PrefIdTable", "", e);
            }
        }
        return defaultValue;
    }

    /**
     * Returns 0, not a caller default, when the row is missing or its text is not a long.
     */
    public final long getLong(int id, String key) {
        String value = getRawValue(id, key);
        if (value != null) {
            try {
                return Long.parseLong(value);
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable("PrefIdTable", "", e);
            }
        }
        return 0;
    }

    public final boolean getBoolean(int id, String key, boolean defaultValue) {
        String value = getRawValue(id, key);
        if (value != null) {
            // parseBoolean gives true only for "true" in any letter case, so a stored "1" reads as
            // false.
            return Boolean.parseBoolean(value);
        }
        return defaultValue;
    }

    private String getRawValue(int id, String key) {
        String sql = buildSelectSql("value", idKeyWhereClause());
        String message = sql + " " + id + ":" + key;
        LogUtils.d("PrefIdTable");
        // Binds id then key to the id=? AND key=? placeholders; the getters treat a null result as
        // a missing row.
        return queryOne(sql, valueReader, id, key);
    }

    public final List<IdPrefRow> getRows(int id) {
        String sql = buildSelectRowsSql(idWhereClause());
        // Returns every key/value row stored for one id.
        return queryList(sql, rowReader, id);
    }

    static String idWhereClause() {
        return String.format("%s=?", "id");
    }

    static String idKeyWhereClause() {
        return String.format("%s=? AND %s=?", "id", "key");
    }

    /**
     * Opens a transaction that the returned editor's commit() or apply() ends, resetting rowId.
     */
    public final SharedPreferences.Editor edit(int id) {
        beginTransaction();
        // Until this assignment the editor's rowId is -1 and its writes are no-ops.
        editor.rowId = id;
        return editor;
    }

    public final void removeByKey(String key) {
        // removeKey opens no transaction itself, so this method brackets it with begin and end.
        beginTransaction();
        // Deletes the key under every id, whatever id an open edit targets.
        editor.removeKey(key);
        endTransaction();
    }


    public final void clearAll() {
        beginTransaction();
        // Deletes every row for every id.
        editor.clearAll();
        endTransaction();
    }

}
