/*
 * Keeps per-user metadata for each paper as JSON, keyed by user id and paper id. A single save
 * writes the row for that pair, and saveUserMetas runs such saves inside one transaction, skipping
 * null entries. Reads decode the json column with PaperUserMetaCursorMapper, either for one paper
 * or for a set of paper ids. All rows of a user can be deleted.
 */
package unnamed;

import com.vallenix.android.s.data.paper.PaperUserMeta;

import java.util.List;

public final class PaperUserMetaTable
        extends BaseTable
        implements UserDeletable
{
    
    /**
     * The trailing comma after the last spec is legal Java and adds no element, so the table has
     * three columns.
     */
    private static final String[][] columns = {
            { "userId", "INTEGER", "NOT NULL" },
            { "paperId", "INTEGER", "NOT NULL" },
            { "json", "TEXT", "NOT NULL" },
            
    };
    
    private static final String[] columnNames = new String[columns.length];
    
    static
    {
        for (int i = 0; i < columns.length; i++)
        {
            columnNames[i] = columns[i][0];
        }
    }
    
    private static final String[] primaryKeys = { "userId", "paperId" };
    
    public PaperUserMetaTable(BaseDbHelper baseDbHelper)
    {
        super(baseDbHelper, 0);
    }
    
    @Override
    public final String getTableName()
    {
        return "table_paper_user_meta";
    }
    
    @Override
    public final int getVersion()
    {
        return 1;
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
    
    @Override
    public final void deleteByUser4(int userId)
    {
        execSql(buildDeleteSql(buildWhereClause(new String[] { "userId" })), new Object[] { Integer.valueOf(userId) });
    }
    
    public final void saveUserMetas(int userId, List<PaperUserMeta> epapers)
    {
        this.beginTransaction();
        for (PaperUserMeta epaperUserMeta : epapers)
        {
            if (epaperUserMeta != null)
            {
                saveUserMeta(userId, epaperUserMeta);
            }
        }
        this.endTransaction();
    }
    
    public final void saveUserMeta(int userId, PaperUserMeta paperUserMeta)
    {
        // The paper id comes from the meta itself, not from a separate argument.
        this.insertOrReplace(Integer.valueOf(userId), Integer.valueOf(paperUserMeta.getPaperId()), JsonUtils.toJsonObject(paperUserMeta));
    }
    
    public final  PaperUserMeta getUserMeta(int userId, int paperId)
    {
        // Binds userId then paperId, in the order given to buildWhereClause.
        return queryOne(buildSelectSql("json", buildWhereClause(new String[] { "userId", "paperId" })), new PaperUserMetaCursorMapper(), new Object[] { Integer.valueOf(userId), Integer.valueOf(paperId) });
    }
    
    public final List<PaperUserMeta> getUserMetas(int userId, int[] paperIds)
    {
        List<PaperUserMeta> ret = null;
        // Only userId is bound; the paperIds are formatted into the SQL text by
        // ToStringUtils.formatArray.
        String where = String.format("%s=? AND %s IN " + ToStringUtils.formatArray(paperIds), "userId", "paperId");
        List<PaperUserMeta> list = queryList(buildSelectSql("json", where), new PaperUserMetaCursorMapper(), new Object[] { Integer.valueOf(userId) });
        // An empty query result is turned into null rather than returned as an empty list.
        if (!CollectionUtils.isEmpty(list))
        {
            ret = list;
        }
        return ret;
    }
}
