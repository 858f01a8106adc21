/*
 * Stores one integer progress value per user, course, type and keypoint, and reads it back with 0
 * when no value is found. Rows are keyed by the four columns in KEY_COLUMNS, and writes pass their
 * values in COLUMN_DEFS order. The three delete interfaces let other code remove rows by course,
 * by course and a set of keypoints, or by user.
 */
package unnamed;

public final class BrowseProgressTable extends DbTable implements CourseKeypointDeletable, CourseDeletable, UserDataDeletable {

    private static final String[][] COLUMN_DEFS = new String[][] {
        new String[]{"userId", "INTEGER", "NOT NULL"},
        new String[]{"courseId", "INTEGER", "NOT NULL"},
        new String[]{"type", "TEXT", "NOT NULL"},
        new String[]{"keypointId", "INTEGER", "NOT NULL"},
        new String[]{"progress", "INTEGER", "NOT NULL"}
    };
    /**
     * The static block below fills this with the first entry of each COLUMN_DEFS row, so the names
     * keep the definition order; for example, index 4 is progress.
     */
    private static final String[] COLUMN_NAMES = new String[COLUMN_DEFS.length];
    private static final String[] KEY_COLUMNS = new String[]{
        "userId", "courseId", "type", "keypointId"
    };

    static {
        int i = 0;
        while (i < COLUMN_DEFS.length) {
            COLUMN_NAMES[i] = COLUMN_DEFS[i][0];
            i++;
        }
    }

    public BrowseProgressTable() {
        super(YuantikuDbHelper.getInstance(), 0);
    }

    @Override
    public final String getTableName() {
        return "table_browse_progress";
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
     * The arguments are bound as userId, courseId, type and keypointId to match the where clause.
     * A null result from querySingle becomes 0, so an unsaved entry and a saved 0 look the same to
     * callers.
     */
    public final int getProgress(int i, int j, String s, int k) {
        Integer integer = querySingle(buildSelectSql("progress", buildWhereClause(new String[]{
                "userId", "courseId", "type", "keypointId"
        })), new IntValueReader(), new Object[] {
                Integer.valueOf(i), Integer.valueOf(j), s, Integer.valueOf(k)
        });
        if (integer == null) {
            return 0;
        } else {
            return integer.intValue();
        }
    }

    public final void saveProgress(int i, int j, String s, int k, int l) {
        insertOrReplace(new Object[] {
                Integer.valueOf(i), Integer.valueOf(j), s, Integer.valueOf(k), Integer.valueOf(l)
        });
    }

    @Override
    public final void deleteByCourse2(int i) {
        execSql(buildDeleteSql(buildWhereClause(new String[]{"courseId"})), new Object[] {Integer.valueOf(i)});
    }

    @Override
    public final void deleteByCourseAndKeypoints(int i, int[] ai) {
        // Only courseId is bound as a parameter; the keypoint ids are formatted into the SQL text
        // after the generated delete statement.
        execSql((new StringBuilder()).append(buildDeleteSql(buildWhereClause(new String[]{"courseId"}))).append(" AND keypointId IN ").append(ToStringUtils.formatArray(ai)).toString(), new Object[] {
                Integer.valueOf(i)
        });
    }

    @Override
    public final void deleteByCourse3(int i) {
        execSql(buildDeleteSql(buildWhereClause(new String[]{"courseId"})), new Object[] {Integer.valueOf(i)});
    }

    @Override
    public final void deleteByUser(int i) {
        execSql(buildDeleteSql(buildWhereClause(new String[]{"userId"})), new Object[] {Integer.valueOf(i)});
    }
}
