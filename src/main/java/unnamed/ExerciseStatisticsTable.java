/*
 * Caches per-user exercise statistics as a JSON array, keyed by user id and an int id. The caller
 * supplies the table name, so one schema can back several tables. Saves serialize a
 * SubjectStatisticsForOneUnit array with insertOrReplace, and reads fetch the json column for both
 * keys and decode it back into an array. Rows can be removed per user, and isAbsent checks whether
 * any row exists for a user.
 */
package unnamed;

import com.vallenix.android.s.data.misc.ExerciseStatistics;

public final class ExerciseStatisticsTable
        extends BaseTable
        implements UserDeletable
{
    /**
     * The json column is the only one without NOT NULL, so a row may hold no statistics text.
     */
    private static final String[][] columns =
            { { "userId", "INTEGER", "NOT NULL" },
                    { "id", "INTEGER", "NOT NULL" },
                    { "json", "TEXT", "" }};
    
    private static final String[] columnNames = new String[columns.length];
    
    static
    {
        for (int i = 0; i < columns.length; i++)
        {
            columnNames[i] = columns[i][0];
        }
    }
    
    private static final String[] primaryKeys = { "userId", "id" };
    
    private String tableName;
    private int version;
    
    public ExerciseStatisticsTable(BaseDbHelper baseDbHelper, String tableName)
    {
        super(baseDbHelper, 0);
        this.tableName = tableName;
        // Fixed at 14 whatever table name is passed in.
        this.version = 14;
    }
    
    @Override
    public final String getTableName()
    {
        return tableName;
    }
    
    @Override
    public final int getVersion()
    {
        return version;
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
    
    public final boolean isAbsent(Integer integer)
    {
        boolean absent = true;
        // A null user id counts as absent without touching the database.
        if (integer == null)
        {
            return absent;
        }
        // Any exception thrown while counting is swallowed, which leaves the result true.
        try
        {
            String countSql = buildCountSql(buildWhereClause(new String[] { "userId" }));
            if (queryCount(countSql, new Object[] { integer }) != 0)
            {
                absent = false;
                return absent;
                
            }
        }
        catch (Exception exception)
        { }
        return absent;
    }
    
    public final void saveStatistics(int userId, int id, ExerciseStatistics.SubjectStatisticsForOneUnit[] statistics)
    {
        insertOrReplace(Integer.valueOf(userId), Integer.valueOf(id), JsonUtils.toJsonArray(statistics));
    }
    
    public final ExerciseStatistics.SubjectStatisticsForOneUnit[] getStatistics(int userId, int id)
    {
        String property = buildSelectSql("json", buildWhereClause(new String[] { "id", "userId" }));
        StringCursorMapper mapper = new StringCursorMapper();
        // The arguments are ordered id then userId, to match the names passed to buildWhereClause
        // above.
        Integer[] args = { Integer.valueOf(id), Integer.valueOf(userId) };
        String json = queryOne(property, mapper, args);
        return JsonUtils.<ExerciseStatistics.SubjectStatisticsForOneUnit[]>fromJsonPlain(json, ExerciseStatistics.SubjectStatisticsForOneUnit[].class);
    }
}
