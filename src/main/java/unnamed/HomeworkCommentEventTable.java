/*
 * Stores homework comment events as JSON text, one row per user, group and homework id. A separate
 * integer hasNew column lets unread events be filtered and marked read in SQL without rewriting
 * the JSON. Rows are written by saveCommentEvent or the batch saveCommentEvents. Two cursor
 * readers turn rows back into values: one returns the first column as an Integer, the other parses
 * the JSON and overlays the stored hasNew flag. The static column arrays feed the base class's SQL
 * builders.
 */
package unnamed;

import android.database.Cursor;

import com.vallenix.android.s.homework.CommentEvent;

import java.util.List;

public final class HomeworkCommentEventTable extends DbTable
{
    private static final String[][] columnDefinitions;
    private static final String[] columnNames;
    private static final String[] primaryKeyColumns;
    private CursorReader<Integer> groupIdLoader;
    private CursorReader<CommentEvent> commentEventLoader;
    
    static {
        // Each definition is split on spaces, so its first token is the column name. The loop
        // below copies those first tokens into columnNames in the same order.
        final String[] userIdColumn = "userId INTEGER NOT NULL".split(" ");
        final String[] groupIdColumn = "groupId INTEGER NOT NULL".split(" ");
        final String[] homeworkIdColumn = "homeworkId INTEGER NOT NULL".split(" ");
        columnDefinitions = new String[][] { userIdColumn, groupIdColumn, homeworkIdColumn, "json TEXT NOT NULL".split(" "), "hasNew INTEGER NOT NULL".split(" ") };
        columnNames = new String[HomeworkCommentEventTable.columnDefinitions.length];
        for (int i = 0; i < HomeworkCommentEventTable.columnDefinitions.length; ++i) {
            HomeworkCommentEventTable.columnNames[i] = HomeworkCommentEventTable.columnDefinitions[i][0];
        }
        primaryKeyColumns = new String[] { "userId", "groupId", "homeworkId" };
    }
    
    public HomeworkCommentEventTable(final BaseDbHelper baseDbHelper) {
        super(baseDbHelper, 0);
        // Reads column 0 as an int. It also serves listHomeworkIdsWithNew, where column 0 is
        // homeworkId rather than groupId.
        this.groupIdLoader = new CursorReader<Integer>() {
            @Override
            public final Integer read(final Cursor cursor) {
                return cursor.getInt(0);
            }
        };
        this.commentEventLoader = new CursorReader<CommentEvent>() {
            @Override
            public final CommentEvent read(final Cursor cursor) {
                final String string = cursor.getString(0);
                CommentEvent fromJson2;
                // A blank json column yields null. Otherwise the hasNew column, not whatever the
                // JSON holds, sets the flag: 1 means true and any other value means false.
                if (StringUtils.isBlank(string)) {
                    fromJson2 = null;
                }
                else {
                    fromJson2 = JsonUtil.fromJson2(string, CommentEvent.class);
                    fromJson2.setHasNew(cursor.getInt(1) == 1);
                }
                return fromJson2;
            }
        };
    }
    
    @Override
    public final String getTableName() {
        return "table_homework_comment_event";
    }
    
    @Override
    public final int getVersion() {
        return 12;
    }
    
    @Override
    protected final String[][] getColumns() {
        return HomeworkCommentEventTable.columnDefinitions;
    }
    
    @Override
    protected final String[] getColumnNames() {
        return HomeworkCommentEventTable.columnNames;
    }
    
    @Override
    protected final String[] getPrimaryKeys() {
        return HomeworkCommentEventTable.primaryKeyColumns;
    }
    
    public final List<Integer> listGroupIdsWithNewByUser(final int i) {
        // Binds userId = i and hasNew = 1, and GROUP BY returns each group once. For rows (group
        // 5, homework 1, new), (5, 2, new) and (6, 3, read), the result is [5].
        return this.queryList(this.buildSelectSql("groupId", this.buildWhereSql(new String[] { "userId", "hasNew" })) + " GROUP BY groupId", this.groupIdLoader, i, 1);
    }
    
    public final List<Integer> listHomeworkIdsWithNew(final int i, final int j) {
        return this.queryList(this.buildSelectSql("homeworkId", this.buildWhereSql(new String[] { "userId", "groupId", "hasNew" })), this.groupIdLoader, i, j, 1);
    }
    
    public final CommentEvent getCommentEvent(final int i, final int j, final int k) {
        return this.queryFirst(this.buildSelectSql(StringUtils.join(new String[] { "json", "hasNew" }, ","), this.buildWhereSql(new String[] { "userId", "groupId", "homeworkId" })), this.commentEventLoader, i, j, k);
    }
    
    public final List<CommentEvent> listCommentEventsByUser(final int i) {
        return this.queryList(this.buildSelectSql(StringUtils.join(new String[] { "json", "hasNew" }, ","), this.buildWhereSql(new String[] { "userId" })), this.commentEventLoader, i);
    }
    
    public final void saveCommentEvent(final int i, final CommentEvent commentEvent) {
        // The flag is stored as 1 or 0 beside the JSON, matching the 1 the list queries bind and
        // the 0 that markCommentEventRead writes.
        this.insertRow(i, commentEvent.getGroupId(), commentEvent.getHomeworkId(), commentEvent.writeJson(), commentEvent.isHasNew() ? 1 : 0);
    }
    
    public final void saveCommentEvents(final int n, final List<CommentEvent> list) {
        // Null list entries are skipped, and all inserts run between beginTransaction and
        // endTransaction.
        this.beginTransaction();
        for (final CommentEvent commentEvent : list) {
            if (commentEvent != null) {
                this.saveCommentEvent(n, commentEvent);
            }
        }
        this.endTransaction();
    }
    
    public final void markCommentEventRead(final int i, final int j, final int k) {
        // The first bound value, 0, fills the SET placeholder. It must stay ahead of the three
        // WHERE values, which follow in userId, groupId, homeworkId order.
        this.execSql(this.appendWhere(this.buildUpdateSql(new String[] { "hasNew" }), this.buildWhereSql(new String[] { "userId", "groupId", "homeworkId" })), 0, i, j, k);
    }
    
    public final void deleteCommentEventsByUserGroup(final int i, final int j) {
        this.execSql(this.buildDeleteSql(this.buildWhereSql(new String[] { "userId", "groupId" })), i, j);
    }
}
