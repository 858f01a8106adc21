package com.vallenix.android.s.markedquestion.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A user's note on a question: text and attached images. Id -1 means the server has none.
 */
public class Note extends BaseData {
    private int id;
    private int userId;
    private int questionId;
    private String content;
    private NoteAccessory[] accessories;

    /**
     * Stands for "no note" on a question.
     */
    public static Note emptyNote(int questionId, int userId) {
        Note note = new Note();
        // content and accessories stay null, so isEmpty is true for this note as well.
        note.id = -1;
        note.questionId = questionId;
        note.userId = userId;
        return note;
    }

    /**
     * Carries just what deleting the note of a list entry needs.
     */
    public static Note fakeNote(NoteItem item) {
        // Only id and questionId are set; userId stays 0, and isEmpty is true because content and
        // accessories are null.
        Note note = new Note();
        note.id = item.getId();
        note.questionId = item.getNoteQuestionId();
        return note;
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getContent() {
        return content;
    }

    public NoteAccessory[] getAccessories() {
        return accessories;
    }

    /**
     * No text and nothing attached.
     */
    public boolean isEmpty() {
        // Whitespace-only text counts as empty, and an empty accessory array counts the same as
        // null.
        return (content == null || content.trim().isEmpty()) && (accessories == null || accessories.length == 0);
    }
}
