/*
 * Stores a list of question ids for each user, course and keypoint, serialized as JSON text in the
 * content column. saveKeypointQuestionIds serializes the list with JsonUtil and writes it under
 * its key. getKeypointQuestionIds reads the content back through KeypointQuestionIdsMapper. The
 * delete methods remove rows by course, by course and keypoints, or by user.
 */
package unnamed;

import java.util.List;

public final class KeypointQuestionIdsTable extends DbTable implements CourseKeypointDeletable, CourseDeletable, UserDataDeletable {

    private static final String[][] COLUMN_DEFS = new String[][] {
        new String[]{"userId", "INTEGER", "NOT NULL"},
        new String[]{"courseId", "INTEGER", "NOT NULL"},
        new String[]{"keypointId", "INTEGER", "NOT NULL"},
        new String[]{"content", "TEXT", "NOT NULL"}
    };
    private static final String[] COLUMN_NAMES = new String[COLUMN_DEFS.length];
    private static final String[] KEY_COLUMNS = new String[]{
        "userId", "courseId", "keypointId"
    };

    static {
        int i = 0;
        while (i < COLUMN_DEFS.length) {
            COLUMN_NAMES[i] = COLUMN_DEFS[i][0];
            i++;
        }
    }

    public KeypointQuestionIdsTable() {
        super(YuantikuDbHelper.getInstance(), 0);
    }

    @Override
    public final String getTableName() {
        return "table_keypoint_question_ids";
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
     * The where clause names courseId, then userId, then keypointId, and i, j and k are bound in
     * that order. A stored blank string comes back as null through the mapper.
     */
    public final List<Integer> getKeypointQuestionIds(int i, int j, int k) {
        return (List) querySingle(buildSelectSql("content", buildWhereClause(new String[] {
                "courseId", "userId", "keypointId"
        })), new KeypointQuestionIdsMapper(), new Object[] {
                Integer.valueOf(i), Integer.valueOf(j), Integer.valueOf(k)
        });
    }

    /**
     * The values follow COLUMN_DEFS order, so i is userId, j is courseId and k is keypointId; the
     * list is turned into JSON text.
     */
    public final void saveKeypointQuestionIds(int i, int j, int k, List<Integer> list) {
        insertOrReplace(new Object[] {
                Integer.valueOf(i), Integer.valueOf(j), Integer.valueOf(k), JsonUtil.toJsonObject(list)
        });
    }

    @Override
    public final void deleteByCourse2(int i) {
        execSql(buildDeleteSql(buildWhereClause(new String[]{"courseId"})), new Object[] {Integer.valueOf(i)});
    }

    @Override
    public final void deleteByCourseAndKeypoints(int i, int[] ai) {
        // The course id is bound as a parameter; the keypoint ids are formatted into the SQL text
        // after the generated delete.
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
