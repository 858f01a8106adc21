/*
 * Provides a SharedPreferences.Editor that writes key/value rows into the marked-question tree
 * state table. Each row is scoped by the current user and by the phase, subject and keypoint that
 * getEditor stores in this editor's fields. Every put and remove runs its SQL at once inside the
 * transaction that getEditor opened, and commit or apply ends that transaction. All values are
 * stored as text through String.valueOf, so readers must parse them back.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.Set;

class MarkedQuestionStateEditor implements SharedPreferences.Editor {
    /**
     * Owns the SQL helpers and the open transaction. One editor instance is reused by its table
     * for every getEditor call.
     */
    final MarkedQuestionStateTable table;
    /**
     * The scope fields are package-visible and set only by getEditor. Calling getEditor again
     * before commit changes the scope of the same editor object.
     */
    int phaseId;
    int subjectId;
    int keypointId;

    MarkedQuestionStateEditor(MarkedQuestionStateTable table) {
        this.table = table;
    }

    /**
     * A null value deletes the key, as SharedPreferences does. Otherwise the row is upserted.
     */
    public SharedPreferences.Editor putString(String key, String value) {
        if (value != null) {
            KeyValue kv = new KeyValue(key, value);
            // Six table columns plus _updated_time fill the seven placeholders, in the same order
            // as the bound arguments below.
            String columns = table.joinedColumnNames() + ",_updated_time";
            long currentTime = System.currentTimeMillis();
            // REPLACE makes SQLite delete any row that conflicts on a unique constraint before
            // inserting, so writing the same key again overwrites its value and timestamp.
            String sql =
                    String.format(
                            "REPLACE INTO %s (%s) VALUES (?,?,?,?,?,?,?)",
                            table.getTableName(),
                            columns);
            LogUtils.logTag("MarkedQuestionStateTable");
            // When no user is logged in, getCurrentUserId yields -1, so the write lands in rows
            // owned by user -1.
            table.execSql(sql,
                    MarkedQuestionStateTable.getCurrentUserId(), phaseId,
                    subjectId, keypointId,
                    String.valueOf(kv.key), String.valueOf(kv.value), currentTime);
        } else {
            String sqlPrefix = table.deleteSql(MarkedQuestionStateTable.keyWhereClause());
            String args = String.format("%d,%d,%d,%s", phaseId, subjectId, keypointId, key);
            String sql = sqlPrefix + " " + args;
            LogUtils.logTag("MarkedQuestionStateTable");
            // Only the prefix is executed. Its placeholders are bound to user, phase, subject,
            // keypoint and key, in that order.
            table.execSql(sqlPrefix,
                    MarkedQuestionStateTable.getCurrentUserId(), phaseId, subjectId, keypointId, key);
        }
        return this;
    }

    public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        return null;
    }

    public SharedPreferences.Editor putInt(String key, int value) {
        // The int is stored as text, for example 5 becomes "5", which
        // MarkedQuestionStateTable.getInt parses back.
        KeyValue kv = new KeyValue(key, value);
        String columns = table.joinedColumnNames() + ",_updated_time";
        long currentTime = System.currentTimeMillis();
        String sql =
                String.format(
                        "REPLACE INTO %s (%s) VALUES (?,?,?,?,?,?,?)",
                        table.getTableName(),
                        columns);
        LogUtils.logTag("MarkedQuestionStateTable");
        table.execSql(sql,
                MarkedQuestionStateTable.getCurrentUserId(), phaseId,
                subjectId, keypointId,
                String.valueOf(kv.key), String.valueOf(kv.value), currentTime);
        return this;
    }

    public SharedPreferences.Editor putLong(String key, long value) {
        // A long such as 9000000000 is stored as "9000000000". getInt cannot parse it, so reading
        // it that way logs an error and returns the default.
        KeyValue kv = new KeyValue(key, value);
        String columns = table.joinedColumnNames() + ",_updated_time";
        long currentTime = System.currentTimeMillis();
        String sql =
                String.format(
                        "REPLACE INTO %s (%s) VALUES (?,?,?,?,?,?,?)",
                        table.getTableName(),
                        columns);
        LogUtils.logTag("MarkedQuestionStateTable");
        table.execSql(sql,
                MarkedQuestionStateTable.getCurrentUserId(), phaseId,
                subjectId, keypointId,
                String.valueOf(kv.key), String.valueOf(kv.value), currentTime);
        return this;
    }

    public SharedPreferences.Editor putFloat(String key, float value) {
        return null;
    }

    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        // Booleans are stored as "true" or "false". The table offers no boolean reader, so callers
        // compare the text from getString themselves.
        KeyValue kv = new KeyValue(key, value);
        String columns = table.joinedColumnNames() + ",_updated_time";
        long currentTime = System.currentTimeMillis();
        String sql =
                String.format(
                        "REPLACE INTO %s (%s) VALUES (?,?,?,?,?,?,?)",
                        table.getTableName(),
                        columns);
        LogUtils.logTag("MarkedQuestionStateTable");
        table.execSql(sql,
                MarkedQuestionStateTable.getCurrentUserId(), phaseId,
                subjectId, keypointId,
                String.valueOf(kv.key), String.valueOf(kv.value), currentTime);
        return this;
    }

    /**
     * Deletes only the row matching this editor's scope and the given key. Other keys under the
     * same keypoint remain.
     */
    public SharedPreferences.Editor remove(String key) {
        String sqlPrefix = table.deleteSql(MarkedQuestionStateTable.keyWhereClause());
        String args = String.format("%d,%d,%d,%s", phaseId, subjectId, keypointId, key);
        String sql = sqlPrefix + " " + args;
        LogUtils.logTag("MarkedQuestionStateTable");
        table.execSql(sqlPrefix,
                MarkedQuestionStateTable.getCurrentUserId(), phaseId, subjectId, keypointId, key);
        return this;
    }

    public SharedPreferences.Editor clear() {
        // Leaving "key" out of the filter removes every key for the current user, phase, subject
        // and keypoint.
        String sqlPrefix = table.deleteSql(MarkedQuestionStateTable.whereClause(
                new String[]{"userId", "phaseId", "subjectId", "keypointId"}));
        String args = String.format("%d,%d,%d", phaseId, subjectId, keypointId);
        String sql = sqlPrefix + " " + args;
        LogUtils.logTag("MarkedQuestionStateTable");
        table.execSql(sqlPrefix,
                MarkedQuestionStateTable.getCurrentUserId(), phaseId, subjectId, keypointId);
        return this;
    }

    /**
     * Commits whatever getEditor began. It returns true without checking any result from the
     * table.
     */
    public boolean commit() {
        table.commitTransaction();
        return true;
    }

    /**
     * Ends the transaction the same way as commit().
     */
    public void apply() {
        commit();
    }
}
