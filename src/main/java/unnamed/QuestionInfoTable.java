/*
 * Caches QuestionInfo objects as JSON keyed only by question id, with no user column. The two
 * batch readers build an IN query from the requested ids and parse each row with
 * QuestionInfoCursorMapper. IdResolverUtils then orders the results to match the request; one
 * reader takes an int array and the other a List. saveAll writes one row per item, and deleteByIds
 * and clearAll remove rows.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.QuestionInfo;

import java.util.List;

public final class QuestionInfoTable extends DbTable implements QuestionInfoDeletable {

    private static final String[][] COLUMN_DEFS = new String[][] {
        new String[]{"id", "INTEGER", "NOT NULL"},
        new String[]{"json", "TEXT", "NOT NULL"}
    };
    private static final String[] COLUMN_NAMES = new String[COLUMN_DEFS.length];
    private static final String[] KEY_COLUMNS = new String[]{
        "id"
    };

    static {
        int i = 0;
        while (i < COLUMN_DEFS.length) {
            COLUMN_NAMES[i] = COLUMN_DEFS[i][0];
            i++;
        }
    }

    public QuestionInfoTable() {
        super(YuantikuDbHelper.getInstance(), 0);
    }

    @Override
    public final String getTableName() {
        return "table_question_info";
    }

    @Override
    public final int getVersion() {
        return 3;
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
     * An empty array gives an empty result without a query. Otherwise every id is written into the
     * SQL text and no parameters are bound.
     */
    public final QuestionInfo[] getByIds(int[] ai) {
        if (ArrayUtils.isEmpty(ai)) {
            return new QuestionInfo[0];
        }
        else {
            List list = queryList((new StringBuilder()).append("SELECT json FROM table_question_info WHERE id IN ").append(ToStringUtils.formatArray(ai)).toString(), new QuestionInfoCursorMapper(), new Object[0]);
            // Sized to ai, so the result lines up index for index with the requested ids; any slot
            // the resolver does not set stays null.
            QuestionInfo aquestioninfo[] = new QuestionInfo[ai.length];
            IdResolverUtils.resolveByIntIds(list, ai, aquestioninfo, new QuestionInfoByIdKey(this));
            return aquestioninfo;
        }
    }

    public final QuestionInfo[] getByIdList(List<Integer> list) {
        if (CollectionUtils.isEmpty(list)) {
            return new QuestionInfo[0];
        }
        List list1 = queryList((new StringBuilder()).append("SELECT json FROM table_question_info WHERE id IN ").append(ToStringUtils.formatCollection(list)).toString(), new QuestionInfoCursorMapper(), new Object[0]);
        QuestionInfo aquestioninfo[] = new QuestionInfo[list.size()];
        IdResolverUtils.resolveByIntIdList(list1, list, aquestioninfo, new QuestionInfoByQuestionIdKey(this));
        return aquestioninfo;
    }

    /**
     * The loop runs over list.size() indexes and reads the array at each one. The stored key comes
     * from each QuestionInfo's own question id, not from list, and each insert runs without a
     * surrounding transaction.
     */
    public final void saveAll(List<Integer> list, QuestionInfo aquestioninfo[]) {
        int i = 0;
        while (i < list.size()) {
            QuestionInfo questioninfo = aquestioninfo[i];
            insertOrReplace(new Object[] {
                    Integer.valueOf(questioninfo.getQuestionId()), questioninfo.writeJson()
            });
            i++;
        }
    }

    @Override
    public final void clearAll() {
        execSql(buildDeleteSql(buildWhereClause(new String[]{"id"})), new Object[0]);
    }

    @Override
    public final void deleteByIds(int[] ai) {
        // The ids are written into the DELETE text, and no values are bound.
        execSql((new StringBuilder()).append("DELETE FROM table_question_info WHERE id IN ").append(ToStringUtils.formatArray(ai)).toString(), new Object[0]);
    }
}
