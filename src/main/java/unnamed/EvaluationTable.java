/*
 * Stores Evaluation objects as JSON text keyed by a long id, in a two-column table on the shared
 * YuantikuDbHelper instance. Reads select only the json column and decode it with
 * EvaluationCursorMapper. Bulk reads build an IN list and hand the rows to IdResolverUtils to
 * place them against the requested keys. Bulk writes run insertOrReplace calls inside one
 * transaction.
 */
package unnamed;

import com.vallenix.android.s.data.question.Evaluation;

import java.util.List;
import java.util.Map;

public final class EvaluationTable
        extends BaseTable
{
    private static final String[][] columns = { { "id", "INTEGER", "NOT NULL" },
            { "json", "TEXT", "NOT NULL" } };
    
    /**
     * The static block below fills this from the first entry of each column spec, giving {"id",
     * "json"}. It is declared after columns, so that array already exists when the block runs.
     */
    private static final String[] columnNames = new String[columns.length];
    
    static
    {
        for (int i = 0; i < columns.length; i++)
        {
            columnNames[i] = columns[i][0];
        }
    }
    
    private static final String[] primaryKeys = { "id" };
    
    @Override
    public final String getTableName()
    {
        return "table_evaluation";
    }
    
    @Override
    public final int getVersion()
    {
        return 8;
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
    
    public EvaluationTable()
    {
        super(YuantikuDbHelper.getInstance(), 0);
    }
    
    public final Evaluation getEvaluation(long id)
    {
        String selection = buildSelectSql("json", buildWhereClause(new String[] { "id" }));
        CursorMapper mapper = new EvaluationCursorMapper();
        // Bound to the single placeholder of the id where clause.
        Long[] selectionArgs = { Long.valueOf(id) };
        
        return queryOne(selection, mapper, selectionArgs);
    }
    
    public final Evaluation[] getEvaluations(final List<Long> keys)
    {
        // Stays null when keys is null or empty, so callers get null rather than an empty array.
        Evaluation[] ret = null;
        
        if (!CollectionUtils.isEmpty(keys))
        {
            String sql = buildSelectAllSql("json") + " WHERE id IN " + ToStringUtils.formatCollection(keys);
            List<Evaluation> resultList = queryList(sql, new EvaluationCursorMapper(), new Object[0]);
            
            // Sized to the requested keys, not to the number of rows returned.
            ret = new Evaluation[keys.size()];
            
            // Evaluations are matched to the requested ids by their text id
            IdResolverUtils.resolveByLongIdList(resultList, keys, ret, new LongIdProvider()
            {
                @Override
                public final long getLongId(Object obj)
                {
                    return ((Evaluation) obj).getText().getTextId();
                }
            });
        }
        
        return ret;
    }
    
    public final void saveEvaluations(Map<Long, Evaluation> evaluationIdMap)
    {
        beginTransaction();
        for (Map.Entry<Long, Evaluation> entry : evaluationIdMap.entrySet())
        {
            if (entry != null)
            {
                // The map key, not any id inside the Evaluation, becomes the id column.
                long evaluationId = entry.getKey().longValue();
                Evaluation evaluation = entry.getValue();
                
                insertOrReplace(Long.valueOf(evaluationId), evaluation.writeJson());
            }
        }
        endTransaction();
    }
}
