/*
 * Converts a cursor row into a QuestionMeta by finding the json column by name and parsing it.
 * Parse exceptions are logged under the question meta tag and produce null.
 */
package unnamed;

import android.database.Cursor;

import com.vallenix.android.gaozhong.data.question.solution.QuestionMeta;

final class QuestionMetaCursorMapper
        implements CursorMapper
{
    private QuestionMetaCursorMapper()
    {
        
    }
    
    // Package-level entry point; the no-arg constructor stays private
    QuestionMetaCursorMapper(byte unused)
    {
        this();
    }
    
    @Override
    public final Object read(Cursor cursor)
    {
        return parseQuestionMeta(cursor);
    }
    
    private static QuestionMeta parseQuestionMeta(Cursor cursor)
    {
        QuestionMeta questionMeta = null;
        // Looked up by name rather than by position, so the query may select other columns as long
        // as one is named json.
        String str = cursor.getString(cursor.getColumnIndex("json"));
        
        try
        {
            questionMeta = JsonUtils.fromJson2(str, QuestionMeta.class);
        }
        catch (Exception exception)
        {
            Logger2.logErrorWithThrowable("QuestionMetaTable", "", exception);
        }

        return questionMeta;
    }
}
