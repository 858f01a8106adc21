/*
 * Stores homework comments as JSON text keyed by user, homework and question id. A separate
 * integer hasNew column is written by saveComments and reset to 0 by markCommentRead.
 * listCommentsByQuestions loads the comments for a list of question ids and returns them in an
 * array aligned with that list. It uses commentLoader to parse each row and copy the stored flag
 * onto the result.
 */
package unnamed;

import android.database.Cursor;

import com.vallenix.android.s.homework.Comment;

import java.util.List;

public final class HomeworkCommentTable extends DbTable
{
    private static final String[][] columnDefinitions;
    private static final String[] columnNames;
    private static final String[] primaryKeyColumns;
    private CursorReader<Comment> commentLoader;
    
    static {
        final String[] userIdColumn = "userId INTEGER NOT NULL".split(" ");
        final String[] homeworkIdColumn = "homeworkId INTEGER NOT NULL".split(" ");
        final String[] questionIdColumn = "questionId INTEGER NOT NULL".split(" ");
        columnDefinitions = new String[][] { userIdColumn, homeworkIdColumn, questionIdColumn, "json TEXT NOT NULL".split(" "), "hasNew INTEGER NOT NULL".split(" ") };
        columnNames = new String[HomeworkCommentTable.columnDefinitions.length];
        for (int i = 0; i < HomeworkCommentTable.columnDefinitions.length; ++i) {
            HomeworkCommentTable.columnNames[i] = HomeworkCommentTable.columnDefinitions[i][0];
        }
        primaryKeyColumns = new String[] { "userId", "homeworkId", "questionId" };
    }
    
    public HomeworkCommentTable(final BaseDbHelper baseDbHelper) {
        super(baseDbHelper, 0);
        this.commentLoader = new CursorReader<Comment>() {
            @Override
            public final Comment read(final Cursor cursor) {
                final String string = cursor.getString(0);
                Comment fromJson2;
                // Blank JSON gives null. Otherwise the stored hasNew column decides the flag, with
                // 1 meaning true.
                if (StringUtils.isBlank(string)) {
                    fromJson2 = null;
                }
                else {
                    fromJson2 = JsonUtil.fromJson2(string, Comment.class);
                    fromJson2.setHasNew(cursor.getInt(1) == 1);
                }
                return fromJson2;
            }
        };
    }
    
    @Override
    public final String getTableName() {
        return "table_homework_comment";
    }
    
    @Override
    public final int getVersion() {
        return 12;
    }
    
    @Override
    protected final String[][] getColumns() {
        return HomeworkCommentTable.columnDefinitions;
    }
    
    @Override
    protected final String[] getColumnNames() {
        return HomeworkCommentTable.columnNames;
    }
    
    @Override
    protected final String[] getPrimaryKeys() {
        return HomeworkCommentTable.primaryKeyColumns;
    }
    
    public final Comment[] listCommentsByQuestions(final int i, final int j, final List<Integer> list) {
        // ToStringUtils.formatCollection writes the question ids straight into the IN clause,
        // while userId and homeworkId are bound as i and j.
        final List<Comment> comments = this.queryList(this.buildSelectSql(this.joinColumns(new String[] { "json", "hasNew" }), this.buildWhereSql(new String[] { "userId", "homeworkId" })) + " AND questionId IN " + ToStringUtils.formatCollection(list), this.commentLoader, i, j);
        // The array has one slot per requested id, and every slot starts as null. For a request of
        // [11, 12, 13] with stored comments only for 11 and 13, slots 0 and 2 receive those
        // comments and slot 1 is left null.
        final Comment[] array = new Comment[list.size()];
        // places each loaded comment at the index of its question id in the requested list
        IdResolverUtils.resolveByIntIdList((List)comments, list, array, new IntIdProvider() {
            @Override
            public final int getId2(final Object o) {
                return ((Comment)o).getQuestionId();
            }
        });
        return array;
    }
    
    /**
     * n is the user id and n2 the homework id for every row, and each question id comes from its
     * comment. Null entries are skipped, and the inserts share one transaction.
     */
    public final void saveComments(final int n, final int n2, final List<Comment> list) {
        this.beginTransaction();
        for (final Comment comment : list) {
            if (comment != null) {
                this.insertRow(n, n2, comment.getQuestionId(), comment.writeJson(), comment.isHasNew() ? 1 : 0);
            }
        }
        this.endTransaction();
    }
    
    public final void markCommentRead(final int i, final int j, final int k) {
        // The 0 fills the SET placeholder for hasNew and comes before the three WHERE values.
        this.execSql(this.appendWhere(this.buildUpdateSql(new String[] { "hasNew" }), this.buildWhereSql(new String[] { "userId", "homeworkId", "questionId" })), 0, i, j, k);
    }
}
