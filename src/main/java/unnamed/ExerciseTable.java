/*
 * Caches Exercise objects as JSON under a key of course, user and exercise id, with courseId first
 * in both the column order and the key order. Reads go through ExerciseCursorMapper and writes
 * through insertOrReplace. Rows can be removed one at a time by the full key, or all at once for a
 * user through UserDeletable.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.exercise.Exercise;

public final class ExerciseTable extends DbTable implements UserDeletable {

    private static final String[][] COLUMN_DEFS = new String[][] {
        new String[]{"courseId", "INTEGER", "NOT NULL"},
        new String[]{"userId", "INTEGER", "NOT NULL"},
        new String[]{"id", "INTEGER", "NOT NULL"},
        new String[]{"json", "TEXT", "NOT NULL"}
    };
    private static final String[] COLUMN_NAMES = new String[COLUMN_DEFS.length];
    private static final String[] KEY_COLUMNS = new String[]{
        "courseId", "userId", "id"
    };

    static {
        int i = 0;
        while (i < COLUMN_DEFS.length) {
            COLUMN_NAMES[i] = COLUMN_DEFS[i][0];
            i++;
        }
    }

    public ExerciseTable() {
        super(YuantikuDbHelper.getInstance(), 0);
    }

    @Override
    public final String getTableName() {
        return "table_exercise";
    }

    @Override
    public final int getVersion() {
        return 2;
    }

    @Override
    protected final String[] getColumnNames() {
        return COLUMN_NAMES;
    }

    @Override
    protected final String[][] getColumnDefs() {
        return COLUMN_DEFS;
    }

    @Override
    protected final String[] getKeyColumns() {
        return KEY_COLUMNS;
    }

    /**
     * The first argument is the course id, not the user id, to match the where clause that starts
     * with courseId.
     */
    public final Exercise getExercise(int i, int j, long l) {
        return querySingle(buildSelectSql("json", buildWhereClause(new String[] {
                "courseId", "userId", "id"
        })), new ExerciseCursorMapper(), new Object[] {
                Integer.valueOf(i), Integer.valueOf(j), Long.valueOf(l)
        });
    }

    /**
     * An exception from serializing or writing is logged and not rethrown. The arguments are
     * courseId, userId and id, in column order.
     */
    public final void saveExercise(int i, int j, long l, Exercise exercise) {
        try {
            insertOrReplace(new Object[] {
                    Integer.valueOf(i), Integer.valueOf(j), Long.valueOf(l), exercise.writeJson()
            });
        } catch (Exception exception) {
            LogUtils.logErrorWithThrowable(this, "", exception);
        }
    }

    /**
     * Deletes the row that matches all three key columns, bound in the same courseId, userId, id
     * order as getExercise.
     */
    public final void deleteById(int i, int j, long l) {
        execSql(buildDeleteSql(buildWhereClause(new String[]{
            "courseId", "userId", "id"
                })), new Object[] {
                        Integer.valueOf(i), Integer.valueOf(j), Long.valueOf(l)
                });
    }

    @Override
    public final void deleteByUser4(int i) {
        execSql(buildDeleteSql(buildWhereClause(new String[]{"userId"})), new Object[] {Integer.valueOf(i)});
    }
}
