/*
 * Stores one ExerciseReport as JSON for each user, course and report id, keyed by all three.
 * getExerciseReport selects the json column for the three key values and parses it with
 * ExerciseReportCursorMapper. saveExerciseReport writes the same key together with the serialized
 * report.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;

public final class ExerciseReportTable extends DbTable {

    private static final String[][] COLUMN_DEFS = new String[][] {
        new String[]{"userId", "INTEGER", "NOT NULL"},
        new String[]{"courseId", "INTEGER", "NOT NULL"},
        new String[]{"id", "INTEGER", "NOT NULL"},
        new String[]{"json", "TEXT", "NOT NULL"}
    };
    private static final String[] COLUMN_NAMES = new String[COLUMN_DEFS.length];
    private static final String[] KEY_COLUMNS = new String[]{
        "userId", "courseId", "id"
    };

    static {
        int i = 0;
        while (i < COLUMN_DEFS.length) {
            COLUMN_NAMES[i] = COLUMN_DEFS[i][0];
            i++;
        }
    }

    public ExerciseReportTable() {
        super(YuantikuDbHelper.getInstance(), 0);
    }

    @Override
    public final String getTableName() {
        return "table_exercise_report";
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
     * The id is a long bound through Long.valueOf, while the column is declared INTEGER. The
     * argument order userId, courseId, id matches the where clause.
     */
    public final ExerciseReport getExerciseReport(int i, int i1, long l) {
        return querySingle(buildSelectSql("json", buildWhereClause(new String[] {
                "userId", "courseId", "id"
        })), new ExerciseReportCursorMapper(), new Object[] {
                Integer.valueOf(i), Integer.valueOf(i1), Long.valueOf(l)
        });
    }

    /**
     * The values are listed in COLUMN_DEFS order, and writeJson serializes the report before it is
     * stored.
     */
    public final void saveExerciseReport(int i, int j, long l, ExerciseReport exercisereport) {
        insertOrReplace(new Object[] {
                Integer.valueOf(i), Integer.valueOf(j), Long.valueOf(l), exercisereport.writeJson()
        });
    }
}
