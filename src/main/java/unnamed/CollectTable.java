/*
 * Caches Collect objects as JSON for each user and question, in a table keyed by userId and
 * questionId. Reads parse the json column through CollectCursorMapper. The batch read hands
 * CollectKeyExtractor to IdResolverUtils, which uses it to match each parsed Collect to its
 * question id in the caller's list.
 */
package unnamed;

import com.vallenix.android.s.markedquestion.data.Collect;

import java.util.List;

public final class CollectTable extends DbTable implements ClearableUserTable {

    private static final String[][] COLUMN_DEFS = new String[][] {
        new String[]{"userId", "INTEGER", "NOT NULL"},
        new String[]{"questionId", "INTEGER", "NOT NULL"},
        new String[]{"json", "TEXT", "NOT NULL"}
    };
    private static final String[] COLUMN_NAMES = new String[COLUMN_DEFS.length];
    private static final String[] KEY_COLUMNS = new String[]{
        "userId", "questionId"
    };

    static {
        int i = 0;
        while (i < COLUMN_DEFS.length) {
            COLUMN_NAMES[i] = COLUMN_DEFS[i][0];
            i++;
        }
    }

    public CollectTable() {
        super(YuantikuDbHelper.getInstance(), 0);
    }

    @Override
    public final String getTableName() {
        return "table_collect";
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

    public final Collect getCollect(int i, int j) {
        return querySingle(buildSelectSql("json", buildWhereClause(new String[]{
                "userId", "questionId"
        })), new CollectCursorMapper((byte) 0), new Object[] {
                Integer.valueOf(i), Integer.valueOf(j)
        });
    }

    /**
     * If CollectionUtils reports the list as empty, an empty array comes back without a query.
     * Otherwise the user id is bound as a parameter and the question ids are written into the SQL
     * text.
     */
    public final Collect[] getCollects(int i, List<Integer> list) {
        if (CollectionUtils.isEmpty(list)) {
            return new Collect[0];
        }
        List list1 = queryList((new StringBuilder("SELECT json FROM table_collect WHERE userId=? AND questionId IN ")).append(ToStringUtils.formatCollection(list)).toString(), new CollectCursorMapper((byte) 0), new Object[] {
            Integer.valueOf(i)
        });
        // The array is sized to the request, not to the rows found. Any slot the resolver does not
        // set keeps Java's default null.
        Collect acollect[] = new Collect[list.size()];
        IdResolverUtils.resolveByIntIdList(list1, list, acollect, new CollectKeyExtractor(this));
        return acollect;
    }

    public final void saveCollect(int i, Collect collect) {
        insertOrReplace(new Object[] {
                Integer.valueOf(i), Integer.valueOf(collect.getQuestionId()), collect.writeJson()
        });
    }

    public final void saveCollects(int i, Collect acollect[]) {
        // Every saveCollect call in the loop runs between beginTransaction and the closing
        // endTransaction, which must follow the loop.
        beginTransaction();
        for (int j = 0; j < acollect.length; j++) {
            saveCollect(i, acollect[j]);
        }

        endTransaction();
    }

    @Override
    public final void deleteByUser2(int i) {
        execSql(buildDeleteSql(buildWhereClause(new String[]{"userId"})), new Object[] {Integer.valueOf(i)});
    }

    @Override
    public final void clear() {
    }

}
