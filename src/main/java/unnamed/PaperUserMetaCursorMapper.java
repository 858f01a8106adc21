/*
 * Maps a cursor row to a PaperUserMeta by parsing the JSON in column 0, returning null for a blank
 * string. Because the class is final, its protected constructor limits creation to the package.
 */
package unnamed;

import android.database.Cursor;

import com.vallenix.android.s.data.paper.PaperUserMeta;

public final class PaperUserMetaCursorMapper implements CursorMapper
{
    protected PaperUserMetaCursorMapper()
    {
        
    }
    
    @Override
    public final Object read(Cursor cur)
    {
        String json = cur.getString(0);
        if (StringUtils.isBlank(json))
        {
            return null;
        }
        else
        {
            PaperUserMeta paperUserMeta2 = JsonUtils.fromJsonNoCheck(json, PaperUserMeta.class);
            return paperUserMeta2;
        }
    }
}
