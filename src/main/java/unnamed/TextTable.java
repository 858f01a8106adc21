/*
 * Stores Text objects as JSON keyed by a long id, on the shared YuantikuDbHelper instance. Lookups
 * decode the json column with TextCursorMapper. getTexts queries an IN list and uses
 * IdResolverUtils, with each Text's text id, to place results in an array sized to the requested
 * keys. saveTexts runs saveText for every non-null map entry inside one transaction.
 */
package unnamed;

import com.vallenix.android.s.data.question.Text;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TextTable
        extends BaseTable
{
    private static final String[][] columns =
            { { "id", "INTEGER", "NOT NULL" },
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
    
    private static final String[] primaryKeys = { "id" };
    
    @Override
    public final String getTableName()
    {
        return "table_text";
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
    
    public TextTable()
    {
        super(YuantikuDbHelper.getInstance(), 0);
    }
    
    public final Text getText(long id)
    {
        String selection = buildSelectSql("json", buildWhereClause(new String[] { "id" }));
        CursorMapper mapper = new TextCursorMapper();
        Long[] selectionArgs = { Long.valueOf(id) };
        return queryOne(selection, mapper, selectionArgs);
    }
    
    public final Text[] getTexts(List<Long> keys)
    {
        List<Text> resultList = null;
        // Remains null for a null or empty key list; no empty array is returned.
        Text[] ret = null;
        
        if (!CollectionUtils.isEmpty(keys))
        {
            // formatCollection embeds the keys in the SQL, so the query binds no arguments.
            String sql = buildSelectAllSql("json") + " WHERE id IN " + ToStringUtils.formatCollection(keys);
            resultList = queryList(sql, new TextCursorMapper(), new Object[0]);
            
            ret = new Text[keys.size()];
            
            IdResolverUtils.resolveByLongIdList(resultList, keys, ret, new LongIdProvider()
            {
                @Override
                public long getLongId(Object obj)
                {
                    // Matching uses the id inside the decoded Text, not the row's id column.
                    return ((Text) obj).getTextId();
                }
            });
        }
        return ret;
    }
    
    public final void saveText(long id, Text text)
    {
        // The id argument becomes the key column; the Text's own id is not used here.
        insertOrReplace(Long.valueOf(id), text.writeJson());
    }
    
    public final void saveTexts(Map<Long, Text> idTextMap)
    {
        beginTransaction();
        
        Set<Map.Entry<Long, Text>> entrySet = idTextMap.entrySet();
        for (Map.Entry<Long, Text> entry : entrySet)
        {
            if (entry != null)
            {
                saveText(entry.getKey().longValue(), entry.getValue());
            }
        }
        endTransaction();
    }
}
