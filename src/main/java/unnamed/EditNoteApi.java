/*
 * Sends a Note as the request body to the notes-detail URL and parses the JSON reply back into a
 * Note through JsonUtil, handing it to the optional ApiCallback. Phase, count and question id are
 * captured at construction for NoteApiInfo readers.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.markedquestion.data.Note;
import com.google.gson.JsonObject;

public class EditNoteApi extends BodyApi implements NoteApiInfo {
    private final int phaseId;
    private final int id;
    private final int questionId;

    @Override
    protected final IJsonable parseObject(JsonObject jsonObject) {
        return (Note) JsonUtil.fromJsonElement(jsonObject, Note.class);
    }

    public EditNoteApi(int phaseId, int id, Note note) {
        this(phaseId, id, note, null);
    }

    public EditNoteApi(int phaseId, int id, Note note, ApiCallback<Note> listener) {
        super(ApiUrls.getNotesDetailUrl(), note, listener);
        this.phaseId = phaseId;
        this.id = id;
        // The question id is copied once here, so later changes to the note's question id do not
        // change what getQuestionId returns.
        this.questionId = note.getQuestionId();
    }

    @Override
    public final int getPhaseId3() {
        return this.phaseId;
    }

    @Override
    public final int getCount() {
        return this.id;
    }

    @Override
    public final int getQuestionId() {
        return this.questionId;
    }

    @Override
    protected final String getApiName() {
        return "EditNoteApi";
    }
}
