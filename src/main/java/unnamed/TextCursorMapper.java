/*
 * Maps a cursor row to a Text by parsing the JSON in its first column. Any exception during
 * parsing is logged under the text table tag, and the result is then null.
 */
package unnamed;

import android.database.Cursor;

import com.vallenix.android.s.data.question.Text;

public final class TextCursorMapper implements CursorMapper
{
    @Override
    public final Object read(Cursor cur)
    {
        return parseText(cur);
    }
    
    private static Text parseText(Cursor cur)
    {
        Text text = null;
        String jsonStr = cur.getString(0);
        try
        {
            text = (Text) JsonUtils.fromJson2(jsonStr, Text.class);
        }
        catch (Exception e)
        {
            Logger2.logErrorWithThrowable("TextTable", "", e);
        }
        
        return text;
    }
}
