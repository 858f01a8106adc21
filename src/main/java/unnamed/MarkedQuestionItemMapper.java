/*
 * Turns one database cursor row into a marked-question item by reading its "json" column and
 * deserializing it, or yields null if the JSON cannot be parsed.
 */
package unnamed;

import android.database.Cursor;

import com.vallenix.android.common.exception.JsonException;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;

final class MarkedQuestionItemMapper implements CursorReader {
    MarkedQuestionItemMapper() {
    }

    @Override
    public final Object read(Cursor cursor) {
        return parseItem(cursor);
    }

    private static MarkedQuestionBaseItem parseItem(Cursor cursor) {
        MarkedQuestionBaseItem item;
        String json = cursor.getString(cursor.getColumnIndex("json"));
        try {
            // The concrete subclass comes from the JSON itself, so a table row holds any item type
            // in this one column.
            return JsonUtil.fromJson2(json, MarkedQuestionBaseItem.class);
        } catch (JsonException e) {
            // A parse failure is only logged, so callers such as getItem and getItems must expect
            // null results for unreadable rows.
            LogUtils.logErrorWithThrowable("MarkedQuestionTable", "", e);
            item = null;
        }
        return item;
    }
}
