/*
 * Stores per-user tree state as string key/value rows keyed by user, phase, subject and keypoint,
 * on top of the PrefTable base. Reads go through queryValue with the same five-column filter the
 * editor uses for writes and removes, so both sides address the same row. Writes are done by one
 * shared editor that getEditor scopes and wraps in a transaction. The delete hooks map course,
 * user and keypoint cleanup onto user or subject deletes, and when a course has no known subject
 * they fall back to wider deletes.
 */
package unnamed;

import android.content.SharedPreferences;

import com.vallenix.android.gaozhong.exception.NotLoginException;
import com.vallenix.android.s.data.Subject;

public final class MarkedQuestionStateTable extends PrefTable implements ClearableUserTable, CourseKeypointDeletable, CourseDeletable, UserDataDeletable, KeypointProgressDeletable {
    /**
     * Six columns, each given as name, SQL type and constraint. The editor's REPLACE statement
     * binds values in this order and then appends _updated_time.
     */
    private static final String[][] columns = { {
            "userId", "INTEGER", "NOT NULL"
    }, {
            "phaseId", "INTEGER", "NOT NULL"
    }, {
            "subjectId", "INTEGER", "NOT NULL"
    }, {
            "keypointId", "INTEGER", "NOT NULL"
    }, {
            "key", "TEXT", "NOT NULL"
    }, {
            "value", "TEXT", "NOT NULL"
    }
    };
    /**
     * Filled from the first entry of each column definition by the static block below.
     */
    private static final String[] columnNames = new String[columns.length];
    /**
     * These five columns identify one stored value and match keyWhereClause.
     */
    private static final String[] keyColumns = {
            "userId", "phaseId", "subjectId", "keypointId", "key"
    };

    static {
        for (int i = 0; i < columns.length; i++) {
            columnNames[i] = columns[i][0];
        }
    }

    private final MarkedQuestionStateEditor editor;

    public MarkedQuestionStateTable() {
        super(YuantikuDbHelper.getInstance(), 0);
        // The editor is created once here and reused, so the table holds at most one editor and
        // one open scope at a time.
        this.editor = new MarkedQuestionStateEditor(this) {};
    }

    @Override
    public final String getTableName() {
        return "table_marked_question_tree_state";
    }

    @Override
    public final int getVersion() {
        return 14;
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

    /**
     * Returns null when no row exists for the current user and this scope.
     */
    public final String getString(int phaseId, int subjectId, int keypointId, String key) {
        String value = queryValue(phaseId, subjectId, keypointId, key);
        return value == null ? null : value;
    }

    /**
     * A missing row or non-numeric text both yield defaultValue. For example, a stored "12"
     * returns 12, while "true" logs the parse error and returns the default.
     */
    public final int getInt(int phaseId, int subjectId, int keypointId, String key, int defaultValue) {
        String result = queryValue(phaseId, subjectId, keypointId, key);
        if (result != null) {
            try {
                defaultValue = Integer.parseInt(result);
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable("MarkedQuestionStateTable", "", e);
            }
        }
        return defaultValue;
    }

    private String queryValue(int phaseId, int subjectId, int keypointId, String key) {
        String valueColumn = "value";
        String sql = selectSql(valueColumn, keyWhereClause());
        String logMessage = sql + " " +
                String.format("%d,%d,%d,%s", phaseId, subjectId, keypointId, key);
        LogUtils.logTag("MarkedQuestionStateTable");
        // The bind order user, phase, subject, keypoint, key must stay the same as the columns in
        // keyWhereClause.
        return queryObject(
                sql,
                valueReader,
                new Object[] { getCurrentUserId(), phaseId, subjectId, keypointId, key });
    }

    final static String keyWhereClause() {
        return whereClause(new String[] { "userId", "phaseId", "subjectId", "keypointId", "key" });
    }

    /**
     * When no user is logged in, the error is logged and -1 is used as the user id, so state is
     * then read and written under -1.
     */
    final static int getCurrentUserId() {
        try {
            return UserLogic.getInstance().getUserIdOrThrow();
        } catch (NotLoginException e) {
            LogUtils.logErrorWithThrowable("MarkedQuestionStateTable", "", e);
            return -1;
        }
    }

    /**
     * Opens a transaction that stays open until commit() or apply() is called on the returned
     * editor.
     */
    public final SharedPreferences.Editor getEditor(int phaseId, int subjectId, int keypointId) {
        // The transaction opens before the scope is set. Every getEditor call must be matched by
        // commit or apply on the editor.
        beginTransaction();
        editor.phaseId = phaseId;
        editor.subjectId = subjectId;
        editor.keypointId = keypointId;
        return editor;
    }

    @Override
    public final void deleteByUser(int userId) {
        deleteByUser3(userId);
    }

    @Override
    public final void clear() {
        deleteAll();
    }

    @Override
    public final void deleteByCourse2(int courseId) {
        // The course id is mapped to its subject before deleting. See deleteBySubject for the case
        // where no subject is found.
        deleteBySubject(courseId);
    }

    @Override
    public final void deleteByCourseAndKeypoints(int courseId, int[] keypointIds) {
        deleteBySubject(courseId);
    }

    @Override
    public final void deleteByIdPair(int userId, int itemId) {
        // If no subject matches the course, every row of this user is removed. Otherwise only that
        // user's rows for the subject are removed.
        Subject subject = SubjectManager.getInstance().findSubjectByCourseId(itemId);
        if (subject == null) {
            deleteByUser3(userId);
        } else {
            execSql(deleteSql(whereClause(new String[]{"userId", "subjectId"})),
                    userId, subject.getId());
        }
    }

    @Override
    public final void deleteByCourse3(int courseId) {
        deleteBySubject(courseId);
    }

    @Override
    public final void deleteByKeypoint(int keypointId) {
        deleteByUser3(keypointId);
    }

    @Override
    public final void deleteByUser2(int userId) {
        deleteByUser3(userId);
    }

    private void deleteByUser3(int userId) {
        execSql(deleteSql(whereClause(new String[]{"userId"})),
                userId);
    }

    /**
     * If no subject matches the course, the table is wiped for all users rather than left
     * unchanged.
     */
    private void deleteBySubject(int courseId) {
        Subject subject = SubjectManager.getInstance().findSubjectByCourseId(courseId);
        if (subject == null) {
            deleteAll();
        } else {
            execSql(deleteSql(whereClause(new String[]{"subjectId"})),
                    subject.getId());
        }
    }

}
