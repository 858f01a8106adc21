/*
 * Stores question metadata as JSON per user and question id, on the shared YuantikuDbHelper
 * instance. getQuestionMeta selects the json column for one user-question pair and decodes it with
 * QuestionMetaCursorMapper. saveQuestionMetas writes a whole list inside one transaction.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.solution.QuestionMeta;

import java.util.List;

public final class QuestionTable
        extends BaseTable
{
    private static final String[][] columns =
            {
                    { "userId", "INTEGER", "NOT NULL" },
                    { "questionId", "INTEGER", "NOT NULL" },
                    { "json", "TEXT", "NOT NULL" }
            };
    
    private static final String[] columnNames = new String[columns.length];
    
    static
    {
        for (int i = 0; i < columns.length; i++)
        {
            columnNames[i] = columns[i][0];
        }
    }
    
    private static final String[] primaryKeys = { "userId", "questionId" };
    
    @Override
    public final String getTableName()
    {
        return "table_question_table";
    }
    
    @Override
    public final int getVersion()
    {
        return 6;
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
    
    public QuestionTable()
    {
        super(YuantikuDbHelper.getInstance(), 0);
    }
    
    public final QuestionMeta getQuestionMeta(int userId, int questionId)
    {
        String selection = buildSelectSql("json", buildWhereClause(new String[] { "userId", "questionId" }));
        // The byte argument only selects the package-visible constructor; its value is not used.
        QuestionMetaCursorMapper mapper = new QuestionMetaCursorMapper((byte) 0);
        // Bound in the same order as the names given to buildWhereClause: userId, then questionId.
        Integer[] selectionArgs = { Integer.valueOf(userId), Integer.valueOf(questionId) };
        return (QuestionMeta) queryOne(selection, mapper, selectionArgs);
    }
    
    public final void saveQuestionMetas(int userId, List<QuestionMeta> questionMetas)
    {
        beginTransaction();
        for (QuestionMeta questionMeta : questionMetas)
        {
            // Elements are not null-checked here; each must be non-null for getId and writeJson.
            insertOrReplace(Integer.valueOf(userId), Integer.valueOf(questionMeta.getId()), questionMeta.writeJson());
        }
        endTransaction();
    }
}
