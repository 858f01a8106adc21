/*
 * Caches questions with their solutions as JSON, keyed by question id. Single and batch reads
 * select the json column and decode it with solutionMapper. Batch reads build an IN list from the
 * ids and hand the rows to IdResolverUtils with solutionIdGetter, which places them in an array
 * sized to the request. Saves loop over the array inside one transaction, and deletes cover either
 * all rows or a given set of ids.
 */
package unnamed;

import android.database.Cursor;

import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;

import java.util.List;

/**
 * 题目详情数据库表
 */
public final class SolutionTable
        extends BaseTable
        implements QuestionInfoDeletable
{
    private static final String[][] columns =
            {
                    { "id", "INTEGER", "NOT NULL" },
                    { "json", "TEXT", "NOT NULL" }
            };
    
    private static final String[] columnNames = new String[columns.length];
    
    static
    {
        for (int i = 0; i < columns.length; i++)
        {
            SolutionTable.columnNames[i] = columns[i][0];
        }
    }
    
    private static final String[] primaryKeys = { "id" };
    
    @Override
    public final String getTableName()
    {
        return "table_solution";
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
    
    private CursorMapper<Integer> idMapper = new CursorMapper<Integer>()
    {
        @Override
        public final Integer read(Cursor cur)
        {
            return cur.getInt(0);
        }
    };
    
    /**
     * Blank JSON gives null instead of a parse attempt.
     */
    private CursorMapper<QuestionWithSolution> solutionMapper = new CursorMapper<QuestionWithSolution>()
    {
        @Override
        public final QuestionWithSolution read(Cursor cur)
        {
            QuestionWithSolution solution = null;
            String jsonStr = cur.getString(0);
            if (!StringUtils.isBlank(jsonStr))
            {
                solution = JsonUtils.fromJson2(jsonStr, QuestionWithSolution.class);
            }
            return solution;
        }
    };
    
    /**
     * Supplies each decoded solution's id so the resolver can match rows back to the requested
     * ids.
     */
    private KeyExtractor<QuestionWithSolution> solutionIdGetter = new KeyExtractor<QuestionWithSolution>()
    {
        @Override
        public final int getIntId(QuestionWithSolution obj)
        {
            return obj.getId();
        }
    };
    
    public SolutionTable(BaseDbHelper helper)
    {
        super(helper, 0);
    }
    
    @Override
    public final void clearAll()
    {
        deleteAll();
    }
    
    @Override
    public final void deleteByIds(int[] ids)
    {
        // No placeholders are bound, because formatArray writes the ids into the SQL text.
        execSql(buildDeleteSql("id IN " + ToStringUtils.formatArray(ids)), new Object[0]);
    }
    
    public final QuestionWithSolution getSolution(int id)
    {
        String selection = buildSelectSql("json", buildWhereClause(new String[] { "id" }));
        // The mapper is an instance field, reused across calls.
        CursorMapper mapper = solutionMapper;
        Integer[] selectionArgs = { Integer.valueOf(id) };
        return (QuestionWithSolution) queryOne(selection, mapper, selectionArgs);
    }
    
    public final QuestionWithSolution[] getSolutions(List<Integer> questionIds)
    {
        List<QuestionWithSolution> solutions = null;
        QuestionWithSolution[] result = null;
        
        // A null or empty id list gives an empty array, whereas EvaluationTable and TextTable
        // return null in that case.
        if (CollectionUtils.isEmpty(questionIds))
        {
            result = new QuestionWithSolution[0];
        }
        else
        {
            String selection = buildSelectSql("json", "id IN " + ToStringUtils.formatCollection(questionIds));
            CursorMapper mapper = solutionMapper;
            
            solutions = queryList(selection, mapper, new Object[0]);
            
            // With ids [4, 8, 4] this has length 3: one slot per requested id, repeats included,
            // however many rows came back.
            QuestionWithSolution[] solutionsResult = new QuestionWithSolution[questionIds.size()];
            IdResolverUtils.resolveByIntIdList(solutions, questionIds, solutionsResult, solutionIdGetter);
            result = solutionsResult;
        }
        return result;
    }
    
    public final void saveSolutions(QuestionWithSolution[] solutions)
    {
        beginTransaction();
        for (QuestionWithSolution solution : solutions)
        {
            // Null entries in the array are skipped; each stored row is keyed by the solution's
            // own getId.
            if (solution != null)
            {
                insertOrReplace(Integer.valueOf(solution.getId()), solution.writeJson());
            }
        }
        endTransaction();
    }
}
