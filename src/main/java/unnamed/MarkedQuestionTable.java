/*
 * Persists marked-question items as JSON rows keyed by id, user, phase, subject and item type, and
 * answers lookup and existence queries over them. Items are written through insertOrReplace in the
 * column order declared here. They are read back by MarkedQuestionItemMapper, which yields null
 * for rows whose JSON cannot be parsed. The specialId column holds a note's question id, so "is
 * this question marked or noted" checks can run as SQL counts without parsing JSON.
 */
package unnamed;

import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;
import com.vallenix.android.s.markedquestion.data.MaterialItem;
import com.vallenix.android.s.markedquestion.data.NoteItem;
import com.vallenix.android.s.markedquestion.data.QuestionFlag;

import java.util.List;

public final class MarkedQuestionTable extends DbTable implements ClearableUserTable {
    /**
     * Seven columns, each given as name, SQL type and constraint. saveItem passes values to
     * insertOrReplace in exactly this order.
     */
    private static final String[][] columns = { {
            "id", "INTEGER", "NOT NULL"
    }, {
            "userId", "INTEGER", "NOT NULL"
    }, {
            "phaseId", "INTEGER", "NOT NULL"
    }, {
            "subjectId", "INTEGER", "NOT NULL"
    }, {
            "type", "INTEGER", "NOT NULL"
    }, {
            "json", "TEXT", ""
    }, {
            "specialId", "INTEGER", "NOT NULL"
    }
    };
    private static final String[] columnNames = new String[columns.length];
    /**
     * The columns the DbTable base uses to match existing rows. "json" is excluded.
     */
    private static final String[] whereColumns = {
            "id", "userId", "phaseId", "subjectId", "type", "specialId"
    };

    static {
        for (int i = 0; i < columns.length; i++) {
            columnNames[i] = columns[i][0];
        }
    }

    public MarkedQuestionTable() {
        super(YuantikuDbHelper.getInstance(), 0);
    }

    @Override
    public final String getTableName() {
        return "table_marked_question";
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
    protected final String[] getWhereColumns() {
        return whereColumns;
    }

    @Override
    public final void deleteByUser2(int userId) {
        execSql(deleteSql(whereClause(new String[]{"userId"})), userId);
    }

    @Override
    public final void clear() {
        deleteAll();
    }

    public final MarkedQuestionBaseItem getItem(int id, int userId, int phaseId, int subjectId,
                             MarkedQuestionBaseItem.ItemType type) {
        String sql = selectSql("json", whereClause(new String[]
                {"id", "userId", "phaseId", "subjectId", "type"}));
        // Returns null when no row matches or when the stored JSON fails to parse.
        return queryObject(sql, new MarkedQuestionItemMapper(),
                new Object[]{id, userId, phaseId, subjectId, type.getValue()});
    }

    public final List<MarkedQuestionBaseItem> getItems(int userId, int phaseId, int subjectId) {
        // Items come back in database order. Unparseable rows appear in the list as null entries.
        return queryList(selectSql(
                        "json", whereClause(new String[]
                                {"userId", "phaseId", "subjectId"})),
                new MarkedQuestionItemMapper(), new Object[]{userId, phaseId, subjectId});
    }

    public final void saveItem(int userId, int phaseId, int subjectId, MarkedQuestionBaseItem item) {
        // Only NOTE items carry a special id, their note question id. Every other type stores 0.
        int noteQuestionId = 0;
        if (item.getType() == MarkedQuestionBaseItem.ItemType.NOTE) {
            NoteItem noteItem = (NoteItem)item;
            noteQuestionId = noteItem.getNoteQuestionId();
        }
        insertOrReplace(item.getId(), userId, phaseId, subjectId, item.getType().getValue(), item.writeJson(), noteQuestionId);
    }

    public final void saveItems(int userId, int phaseId, int subjectId, List<MarkedQuestionBaseItem> items) {
        // The whole batch runs in one transaction. Null entries are skipped rather than stored.
        beginTransaction();
        for (MarkedQuestionBaseItem item : items) {
            if (item != null) {
                saveItem(userId, phaseId, subjectId, item);
            }
        }
        commitTransaction();
    }

    public final void deleteItem(int id, int userId, int phaseId, int subjectId, MarkedQuestionBaseItem.ItemType type) {
        execSql(deleteSql(whereClause(new String[]
                {"id", "userId", "phaseId", "subjectId", "type"})),
                id, userId, phaseId, subjectId, type.getValue());
    }

    public final boolean hasItem(int userId, int phaseId, int subjectId, int questionId) {
        // Counts rows in the given scope that are either a QUESTION row whose id is the question,
        // or a NOTE row whose specialId is the question.
        String sql = countSql(whereClause(new String[]
                {"userId", "phaseId", "subjectId"})) + " AND ((" +
                whereClause(new String[]
                        {"id", "type"}) + ") OR (" +
                whereClause(new String[]
                        {"type", "specialId"}) + "))";
        // The arguments follow the placeholders left to right: scope, then id and QUESTION type,
        // then NOTE type and specialId. For questionId 42, a QUESTION row with id 42 or a NOTE row
        // with specialId 42 makes the count at least 1.
        int row = queryCount(sql, new Object[]{
                userId, phaseId, subjectId,
                questionId, MarkedQuestionBaseItem.ItemType.QUESTION.getValue(),
                MarkedQuestionBaseItem.ItemType.NOTE.getValue(), questionId});
        return row > 0;
    }

    public final boolean hasMaterialFlag(int userId, int phaseId, int subjectId, int materialId, int questionId) {
        // Loads the stored MATERIAL item and scans its question flags for the question id. A
        // missing material, an unparseable row or empty flags all give false.
        MarkedQuestionBaseItem item = getItem(materialId, userId, phaseId, subjectId, MarkedQuestionBaseItem.ItemType.MATERIAL);
        if (item != null) {
            MaterialItem materialItem = (MaterialItem)item;
            if (!ArrayUtils.isEmpty(materialItem.getQuestionFlags())) {
                QuestionFlag[] flags = materialItem.getQuestionFlags();
                for (QuestionFlag flag : flags) {
                    if (flag.getQuestionId() == questionId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final boolean hasNote(int userId, int phaseId, int subjectId, int questionId) {
        // Unlike hasItem, this matches only NOTE rows whose specialId is the question id.
        String sql = countSql(whereClause(new String[]
                {"userId", "phaseId", "subjectId", "type", "specialId"}));
        int rows = queryCount(sql, new Object[]{userId, phaseId, subjectId,
                MarkedQuestionBaseItem.ItemType.NOTE.getValue(), questionId});
        return rows > 0;
    }
}
