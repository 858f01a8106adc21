package com.vallenix.android.s.markedquestion.data;

/**
 * A note entry, pointing at the question the note is on.
 */
public class NoteItem extends MarkedQuestionBaseItem {
    /**
     * getId is the note's own id (see Note.fakeNote). This is the question the note is attached
     * to.
     */
    private int noteQuestionId;

    public int getNoteQuestionId() {
        return noteQuestionId;
    }

    public void setNoteQuestionId(int noteQuestionId) {
        this.noteQuestionId = noteQuestionId;
    }

    /**
     * A note shown on its own, outside the marked list.
     */
    public static class NoteDetailItem extends NoteItem {
        public NoteDetailItem() {
            setType(ItemType.NOTE);
        }
    }
}
