/*
 * Builds a request that sends a Note to the notes-create URL and turns the JSON reply back into a
 * Note through JsonUtil. It keeps the owner, source and question ids so callers can read them
 * through the NoteApiInfo getters.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.markedquestion.data.Note;
import com.google.gson.JsonObject;

public class AddNoteApi extends BaseExerciseRequest implements NoteApiInfo {
    private final int ownerId;
    private final int sourceId;
    private final int questionId;

    protected final IJsonable parseObject(JsonObject jsonObject) {
        return (Note) JsonUtil.fromJsonElement(jsonObject, Note.class);
    }

    public AddNoteApi(int ownerId, int sourceId, Note note, ApiCallback<Note> resultListener) {
        super(ApiUrls.getNotesCreateUrl(), note, resultListener);
        this.ownerId = ownerId;
        this.sourceId = sourceId;
        // The question id is read from the note once, here, so getQuestionId reports the value the
        // note had at construction.
        this.questionId = note.getQuestionId();
    }

    @Override
    public final int getPhaseId3() {
        return ownerId;
    }

    @Override
    public final int getCount() {
        return sourceId;
    }

    @Override
    public final int getQuestionId() {
        return questionId;
    }

    protected final String getApiName() {
        return "AddNoteApi";
    }
}
