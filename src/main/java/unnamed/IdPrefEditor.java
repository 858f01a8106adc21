/*
 * Implements SharedPreferences.Editor over an IdPrefTable whose rows are identified by a numeric
 * id plus a key. Each write runs at once as SQL inside the transaction that IdPrefTable.edit
 * opened. rowId picks which id's entries change. Outside an edit it is -1, and then writes do
 * nothing. commit or apply ends the transaction and returns the editor to that idle state, while
 * removeKey and clearAll ignore rowId and act across all ids.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * 键值对编辑器
 */
class IdPrefEditor implements SharedPreferences.Editor {

    /**
     * The table whose SQL builders, statement execution and transaction this editor drives.
     */
    final IdPrefTable table;

    /**
     * Id whose entries put, remove and clear change; -1 means no edit is open, set by
     * IdPrefTable.edit and reset by commit.
     */
    int rowId = -1;

    IdPrefEditor(IdPrefTable table) {
        this.table = table;
    }

    @Override
    public SharedPreferences.Editor putString(String key, String value) {
        // Outside an edit nothing is written, and the editor is still returned for chaining.
        if (rowId == -1) {
            return this;
        }
        String sql;
        // A null value deletes the (id, key) entry instead of storing it.
        if (value != null) {
            IdPrefRow row = new IdPrefRow(rowId, key, value);
            // Example: after edit(7), putString("name", "a'b") is rendered by rowFormatter as 7,
            // 'name','a''b'.
            sql = table.buildInsertSql(row, table.rowFormatter);
            LogUtils.d("PrefIdTable");
            table.execSql(sql);
        } else {
            sql = table.buildDeleteSql(IdPrefTable.idKeyWhereClause());
            String message = sql + " " + rowId + ":" + key;
            LogUtils.d("PrefIdTable");
            // Arguments bind as id then key, matching the two placeholders of idKeyWhereClause.
            table.execSql(sql, rowId, key);
        }
        return this;
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        if (rowId == -1) {
            return this;
        }
        return null;
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        if (rowId == -1) {
            return this;
        }
        // The int becomes text through rowFormatter; IdPrefTable.getInt parses it back.
        IdPrefRow row = new IdPrefRow(rowId, key, value);
        String sql = table.buildInsertSql(row, table.rowFormatter);
        LogUtils.d("PrefIdTable");
        table.execSql(sql);
        return this;
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        if (rowId == -1) {
            return this;
        }
        IdPrefRow row = new IdPrefRow(rowId, key, value);
        String sql = table.buildInsertSql(row, table.rowFormatter);
        LogUtils.d("PrefIdTable");
        table.execSql(sql);
        return this;
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        return null;
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        if (rowId == -1) {
            return this;
        }
        IdPrefRow row = new IdPrefRow(rowId, key, value);
        String sql = table.buildInsertSql(row, table.rowFormatter);
        LogUtils.d("PrefIdTable");
        table.execSql(sql);
        return this;
    }

    @Override
    public SharedPreferences.Editor remove(String key) {
        if (rowId == -1) {
            return this;
        }
        String sql = table.buildDeleteSql(IdPrefTable.idKeyWhereClause());
        String message = sql + " " + rowId + ":" + key;
        LogUtils.d("PrefIdTable");
        table.execSql(sql, rowId, key);
        return this;
    }

    @Override
    public SharedPreferences.Editor clear() {
        if (rowId == -1) {
            return this;
        }
        // Deletes only the entries of rowId; other ids keep their rows.
        String sql = table.buildDeleteSql(IdPrefTable.idWhereClause());
        String message = sql + " " + rowId;
        LogUtils.d("PrefIdTable");
        table.execSql(sql, rowId);
        return this;
    }

    @Override
    public boolean commit() {
        // Ends the transaction edit began and goes back to -1, so later writes are ignored until
        // the next edit; reports true in every case.
        table.endTransaction();
        rowId = -1;
        return true;
    }

    @Override
    public void apply() {
        // Runs synchronously, exactly as commit does.
        commit();
    }

    public final SharedPreferences.Editor removeKey(String key) {
        // Ignores rowId: the key=? clause deletes this key under every id.
        String sql = table.buildDeleteSql(String.format("%s=?", "key"));
        String message = sql + " " + key;
        LogUtils.d("PrefIdTable");
        table.execSql(sql, key);
        return this;
    }

    public final SharedPreferences.Editor clearAll() {
        // Removes every row of the table, for all ids.
        table.deleteAll();
        return this;
    }

}
