/*
 * Caches Paper objects as JSON rows keyed by user, paper, course, grade and combination. Reads
 * match on user, course, grade and combination only, so they return every paper stored under that
 * combination, decoded by paperMapper. Writes run insertOrReplace for each non-null paper inside
 * one transaction. Rows can be cleared per course or per user.
 */
package unnamed;

import android.database.Cursor;

import com.vallenix.android.s.data.paper.Paper;

import java.util.List;

public final class PaperTable
        extends BaseTable
        implements UserDataDeletable
{
    private static final String[][] columns =
            { { "userId", "INTEGER", "NOT NULL" },
                    { "paperId", "INTEGER", "NOT NULL" },
                    { "courseId", "INTEGER", "NOT NULL" },
                    { "gradeId", "INTEGER", "NOT NULL" },
                    { "combination", "INTEGER", "NOT NULL" },
                    { "json", "TEXT", "NOT NULL" }};
    
    private static final String[] columnNames = new String[columns.length];
    
    static
    {
        for (int i = 0; i < columns.length; i++)
        {
            columnNames[i] = columns[i][0];
        }
    }
    
    private static final String[] primaryKeys =
            { "userId", "paperId", "courseId", "gradeId", "combination" };
    
    /**
     * Decodes column 0 of each row and returns null for a blank string instead of trying to parse
     * it.
     */
    private CursorMapper<Paper> paperMapper = new CursorMapper<Paper>()
    {
        @Override
        public final Paper read(Cursor cur)
        {
            String jsonStr = cur.getString(0);
            if (StringUtils.isBlank(jsonStr))
            {
                return null;
            }
            else
            {
                return JsonUtils.fromJson2(jsonStr, Paper.class);
            }
        }
    };
    
    @Override
    public final String getTableName()
    {
        return "table_paper";
    }
    
    @Override
    public final int getVersion()
    {
        return 14;
    }
    
    @Override
    protected final String[][] getColumns()
    {
        return columns;
    }
    
    @Override
    protected final String[] getColumnNames()
    {
        return columnNames;
    }
    
    @Override
    protected final String[] getPrimaryKeys()
    {
        return primaryKeys;
    }
    
    public PaperTable(BaseDbHelper helper)
    {
        super(helper, 0);
    }
    
    public final void deleteByCourseId(int courseId)
    {
        // Removes every paper row for the course, across all users.
        execSql(buildDeleteSql(buildWhereClause(new String[] { "courseId" })),
                new Object[] { Integer.valueOf(courseId) });
    }
    
    @Override
    public final void deleteByUser(int userId)
    {
        execSql(buildDeleteSql(buildWhereClause(new String[] { "userId" })),
                new Object[] { Integer.valueOf(userId) });
    }
    
    /**
     * True when at least one row exists for the four given values, whatever its paperId.
     */
    public final boolean isPaperSaved(int userId, int courseId, int gradeId, int combination)
    {
        String where = buildUniqueWhereClause();
        return queryCount(buildCountSql(where),
                new Object[] { Integer.valueOf(userId), Integer.valueOf(courseId),
                        Integer.valueOf(gradeId), Integer.valueOf(combination) }) > 0;
    }
    
    /**
     * Leaves out paperId, so every caller must bind exactly userId, courseId, gradeId and
     * combination, in that order.
     */
    private static String buildUniqueWhereClause()
    {
        return buildWhereClause(new String[] { "userId", "courseId", "gradeId", "combination" });
    }
    
    public final List<Paper> getPapers(int userId, int courseId, int gradeId, int combination)
    {
        String where = buildUniqueWhereClause();
        // Left null unless rows are found, so an empty result reaches the caller as null, not as
        // an empty list.
        List papers = null;
        List papers2 = queryList(buildSelectSql("json", where), paperMapper,
                new Object[] { Integer.valueOf(userId), Integer.valueOf(courseId),
                        Integer.valueOf(gradeId), Integer.valueOf(combination) });
        if (!CollectionUtils.isEmpty(papers2))
        {
            papers = papers2;
        }
        return papers;
    }
    
    /**
     * Takes each row's combination from the Paper itself, unlike savePapers, which stamps one
     * combination on every paper.
     */
    @Deprecated
    public final void savePapersByPaperCombination(List<Paper> list, int userId, int courseId, int gradeId)
    {
        this.beginTransaction();
        for (Paper paper : list)
        {
            if (paper != null)
            {
                // The values follow the column order: userId, paperId, courseId, gradeId,
                // combination, json.
                this.insertOrReplace(userId, paper.getId(), courseId, gradeId, paper.getCombination(), paper.writeJson());
            }
        }
        this.endTransaction();
    }

    /**
     * Null papers in the list are skipped; a null list throws when the loop starts.
     */
    public final void savePapers(List<Paper> list, int userId, int courseId, int gradeId, int combination)
    {
        this.beginTransaction();
        for (Paper paper : list)
        {
            if (paper != null)
            {
                this.insertOrReplace(userId, paper.getId(), courseId, gradeId, combination, paper.writeJson());
            }
        }
        this.endTransaction();
    }
}
