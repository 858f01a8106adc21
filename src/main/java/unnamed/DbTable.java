/*
 * Base for one SQLite table served by a BaseDbHelper. A subclass supplies the table name, column
 * definitions, column names and key columns through overridable getters, many of which only
 * forward to another getter. From them the class builds CREATE, SELECT, COUNT, DELETE, UPDATE and
 * REPLACE statements and runs them on the helper's writable or readable database. Every REPLACE
 * also writes _updated_time with the current milliseconds. Writes begun with ensureOpen or
 * beginTransaction stay in a transaction until notifyChanged, endTransaction or sync commits them.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One SQLite table of a BaseDbHelper: its schema comes from the subclass (name, version, column
 * triples name/type/constraint, key columns); rows carry an extra _updated_time column.
 */
public abstract class DbTable {

    /**
     * Source of the writable and readable databases, and of the single-result query that queryOne
     * and queryCount use.
     */
    protected final BaseDbHelper dbHelper;

    public DbTable(BaseDbHelper dbHelper, int mode) {
        this.dbHelper = dbHelper;
    }

    public abstract String getTableName();

    public int getVersion() {
        return getTableVersion();
    }

    public int getTableVersion() {
        return 1;
    }

    protected String[][] getColumns() {
        return getColumnDefs();
    }

    /**
     * A subclass whose table init creates must override this or getColumns, because
     * getCreateTableSql iterates the returned array.
     */
    protected String[][] getColumnDefs() {
        return null;
    }

    protected abstract String[] getColumnNames();

    protected String[] getPrimaryKeys() {
        return getKeyColumns();
    }

    protected String[] getKeyColumns() {
        return getPrimaryKey();
    }

    protected String[] getPrimaryKey() {
        return getWhereColumns();
    }

    /**
     * End of the key getter chain getPrimaryKeys, getKeyColumns, getPrimaryKey, getWhereColumns;
     * overriding any one of them sets the key, and null or an empty array leaves out the PRIMARY
     * KEY clause.
     */
    protected String[] getWhereColumns() {
        return null;
    }

    public String getCreateTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append(" (");
        for (String[] column : getColumns()) {
            // Each triple is joined by spaces and trimmed, so an empty constraint leaves no
            // trailing space: {"name", "TEXT", ""} becomes "name TEXT".
            sql.append(TextUtils.join(" ", column).trim()).append(", ");
        }
        // Written after all columns, so the comma the loop leaves after the last column is always
        // followed by a definition.
        sql.append("_updated_time INTEGER");
        String[] keys = getPrimaryKeys();
        if (keys != null && keys.length > 0) {
            // Example: keys {"a", "b"} append ", PRIMARY KEY (a,b)".
            sql.append(", PRIMARY KEY (").append(joinColumns(keys)).append(")");
        }
        return sql.append(")").toString();
    }

    /** "a=? AND b=?" for the given columns. */
    protected static String whereClause(String... columns) {
        StringBuilder where = new StringBuilder();
        for (String column : columns) {
            where.append(where.length() > 0 ? " AND " : "").append(column).append("=?");
        }
        return where.toString();
    }

    protected static String buildWhereClause(String[] columns) {
        return whereClause(columns);
    }

    protected static String buildWhereSql(String[] columns) {
        return whereClause(columns);
    }

    protected static String joinColumns(String[] columns) {
        return TextUtils.join(",", columns);
    }

    final String joinedColumnNames() {
        return joinColumns(getColumnNames());
    }

    private String withWhere(String sql, String where) {
        // A null where leaves the statement unfiltered, which deleteAll uses to empty the whole
        // table.
        return where == null ? sql : appendWhere(sql, where);
    }

    protected String appendWhere(String sql, String where) {
        return sql + " WHERE " + where;
    }

    protected String buildSelectSql(String columns, String where) {
        return withWhere(buildSelectAllSql(columns), where);
    }

    protected String selectSql(String columns, String where) {
        return buildSelectSql(columns, where);
    }

    protected String selectWhere(String columns, String where) {
        return buildSelectSql(columns, where);
    }

    protected String selectColumn(String columns, String where) {
        return buildSelectSql(columns, where);
    }

    protected String buildSelectAllSql(String columns) {
        return "SELECT " + columns + " FROM " + getTableName();
    }

    protected String buildSelectAllSql() {
        return buildSelectAllSql("*");
    }

    protected String buildSelectRowsSql(String where) {
        return buildSelectSql("*", where);
    }

    protected String buildCountSql(String where) {
        return withWhere("SELECT COUNT(*) FROM " + getTableName(), where);
    }

    protected String countSql(String where) {
        return buildCountSql(where);
    }

    protected String countWhere(String where) {
        return buildCountSql(where);
    }

    protected String buildDeleteSql(String where) {
        return withWhere("DELETE FROM " + getTableName(), where);
    }

    protected String deleteSql(String where) {
        return buildDeleteSql(where);
    }

    protected String buildSql(String where) {
        return buildDeleteSql(where);
    }

    protected String buildUpdateSql(String[] columns) {
        // Reuses the where builder and swaps its separators: {"a", "b"} on table t gives "UPDATE t
        // SET a=?,b=?"; no WHERE is added here.
        return "UPDATE " + getTableName() + " SET " + whereClause(columns).replace(" AND ", ",");
    }

    private String replaceInto(String values) {
        // _updated_time goes in as a literal with the current time, never as a bound value; the
        // values part must give one value per getColumnNames entry, in that order.
        return String.format("REPLACE INTO %s (%s,_updated_time) VALUES (%s,%d)",
                getTableName(), joinedColumnNames(), values, System.currentTimeMillis());
    }

    /** A REPLACE statement whose values the formatter writes in column order. */
    protected <T> String buildInsertSql(T row, ValueFormatter<T> formatter) {
        return replaceInto(formatter.format(row));
    }

    protected <T> String insert(T row, ValueFormatter<T> formatter) {
        return buildInsertSql(row, formatter);
    }

    /** Writes one row, values bound in column order; a row with the same key is replaced. */
    protected void insertOrReplace(Object... values) {
        // One ? per value, so three values give "?,?,?" bound through execSQL; REPLACE removes a
        // row that clashes on the primary key before inserting the new one.
        String[] marks = new String[values.length];
        java.util.Arrays.fill(marks, "?");
        execSql(replaceInto(joinColumns(marks)), values);
    }

    protected void insert(Object... values) {
        insertOrReplace(values);
    }

    protected void insertRow(Object... values) {
        insertOrReplace(values);
    }

    protected void execSql(String sql, Object... args) {
        dbHelper.getWritableDatabase().execSQL(sql, args);
    }

    protected void execute(String sql, Object... args) {
        execSql(sql, args);
    }

    protected void deleteWhere(String sql, String[] args) {
        execSql(sql, (Object[]) args);
    }

    protected void deleteAll() {
        execSql(buildDeleteSql(null));
    }

    private static String[] toArgs(Object[] args) {
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // String.valueOf turns null into the text "null", so a null argument is bound as that
            // string rather than SQL NULL.
            strings[i] = String.valueOf(args[i]);
        }
        return strings;
    }

    @SuppressWarnings("unchecked")
    protected <T> T queryOne(String sql, CursorReader reader, Object... args) {
        // Arguments are turned into strings first; the result comes from the helper read through
        // reader, cast unchecked to the caller's type.
        return (T) dbHelper.query(sql, reader, toArgs(args));
    }

    protected <T> T querySingle(String sql, CursorReader reader, Object... args) {
        return queryOne(sql, reader, args);
    }

    protected <T> T queryFirst(String sql, CursorReader reader, Object... args) {
        return queryOne(sql, reader, args);
    }

    protected <T> T queryObject(String sql, CursorReader reader, Object... args) {
        return queryOne(sql, reader, args);
    }

    protected <T> T queryForObject(String sql, CursorReader reader, Object... args) {
        return queryOne(sql, reader, args);
    }

    @SuppressWarnings("unchecked")
    protected <T> List<T> queryList(String sql, CursorReader reader, Object... args) {
        List<T> list = new ArrayList<T>();
        // Reads rows in order with reader on each cursor position; the cursor is closed even when
        // reader throws, and no rows give an empty list.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, toArgs(args));
        try {
            while (cursor.moveToNext()) {
                list.add((T) reader.read(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    protected int queryCount(String sql, Object... args) {
        Integer count = dbHelper.query(sql, new CursorReader<Integer>() {
            @Override
            public Integer read(Cursor c) {
                // Reads the single value of a COUNT(*) statement such as buildCountSql builds.
                return c.getInt(0);
            }
        }, toArgs(args));
        // A null from the helper counts as 0 rows.
        return count == null ? 0 : count;
    }

    protected int countRows(String sql, Object... args) {
        return queryCount(sql, args);
    }

    protected void beginTransaction() {
        dbHelper.getWritableDatabase().beginTransaction();
    }

    /** Commits the transaction begun by beginTransaction. */
    protected void endTransaction() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Marking the transaction successful before ending it commits what was written since
        // beginTransaction; with nested transactions only the outermost end commits.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    protected void commitTransaction() {
        endTransaction();
    }

    /** Starts the transaction that an edit writes in; notifyChanged commits it. */
    protected void ensureOpen() {
        beginTransaction();
    }

    protected void notifyChanged() {
        endTransaction();
    }

    /** Commits every edit this thread left open. */
    public void sync() {
        // Each endTransaction closes one nesting level, so looping until inTransaction is false
        // commits them all.
        while (dbHelper.getWritableDatabase().inTransaction()) {
            endTransaction();
        }
    }

    /** Creates the table when the database does not hold it yet. */
    public void init() {
        // IF NOT EXISTS makes this a no-op on an existing table, so a changed column list is not
        // applied to it.
        execSql(getCreateTableSql());
    }
}
