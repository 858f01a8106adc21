/*
 * Sends a request to the items-detail URL that names a note by item type NOTE and the note's id,
 * and discards the response, since parseResponse returns null. Phase, count and question id are
 * kept only so callers can read them through NoteApiInfo.
 */
package unnamed;

import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem.ItemType;
import com.vallenix.android.s.markedquestion.data.Note;
import com.vallenix.android.s.markedquestion.data.NoteItem;

public class DeleteNoteApi extends ModelRequest implements NoteApiInfo {
    private final int phaseId;
    private final int id;
    public final Note note;

    @Override
    protected final Object parseResponse(HttpResponse response) {
        return null;
    }

    public DeleteNoteApi(int phaseId, int id, Note note) {
        super(ApiUrls.getItemsDetailUrl(), new NoteItemParams(ItemType.NOTE, note.getId()));
        this.phaseId = phaseId;
        this.id = id;
        this.note = note;
    }

    public DeleteNoteApi(int phaseId, int id, NoteItem noteItem) {
        // This overload takes a NoteItem and uses its id for the request parameters.
        super(ApiUrls.getItemsDetailUrl(), new NoteItemParams(ItemType.NOTE, noteItem.getId()));
        this.phaseId = phaseId;
        this.id = id;
        // Note.fakeNote builds a Note from the item, so the note field and getQuestionId behave
        // the same for both constructors.
        this.note = Note.fakeNote(noteItem);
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
        return this.note.getQuestionId();
    }

    @Override
    protected final String getApiName() {
        return "DeleteNoteApi";
    }
}
