/*
 * Requests notes for a set of question ids. The reply is a map keyed by question id, with each
 * item parsed into a Note. toList then turns that map into a list in the same order as the
 * requested ids.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.markedquestion.data.Note;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListNoteApi extends JsonableMapRequest {
    private final int[] questionIds;

    @Override
    protected final IJsonable parseItem(JsonObject jsonObject) {
        return (Note) JsonUtil.fromJsonElement(jsonObject, Note.class);
    }

    public ListNoteApi(int[] questionIds) {
        super(ApiUrls.getNotesListUrl(), new ListNoteParams(questionIds));
        this.questionIds = questionIds;
    }

    @Override
    protected final List toList(Map itemMap) {
        List noteList = new ArrayList(this.questionIds.length);
        for (int questionId : this.questionIds) {
            // Keys are looked up as decimal strings; a question missing from the map leaves null
            // at its position, so the list size always equals questionIds.length.
            noteList.add(itemMap.get(String.valueOf(questionId)));
        }
        return noteList;
    }

    @Override
    protected final String getApiName() {
        return "ListNoteApi";
    }
}
