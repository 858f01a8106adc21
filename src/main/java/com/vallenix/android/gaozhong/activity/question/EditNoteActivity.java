/*
 * Loads the note or the bare question id, then fills the editor with its start text only on a
 * fresh start, so a recreated editor keeps what the user typed. Cancel and back share one check:
 * if the trimmed text differs from the original, NoteEditExitDialog asks first, and its button
 * broadcast closes the screen without saving. Save picks a delete, add or edit request from the
 * text and from whether a note was passed in. Each success updates QuestionCollectManager before
 * returning; a failure shows a toast and leaves the screen open for another try.
 */
package com.vallenix.android.gaozhong.activity.question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.s.markedquestion.data.Note;
import com.google.gson.JsonObject;
import com.gaokao.app.R;

import unnamed.AddNoteApi;
import unnamed.BroadcastRouter;
import unnamed.DeleteNoteApi;
import unnamed.DialogArgs;
import unnamed.EditNoteApi;
import unnamed.JsonUtil;
import unnamed.NoteEditExitDialog;
import unnamed.QuestionCollectManager;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UserLogic;

/**
 * Edits the note of one question: the existing note comes as JSON in "note", otherwise only
 * "question_id"; "note_append" is selected text added at the end. Saving an empty text deletes
 * the note. The result carries "state": true when the note was cleared, false when saved.
 */
public class EditNoteActivity extends BaseActivity {

    private Note note;
    private int questionId;
    private String originalText;
    private EditText editText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = getIntent().getStringExtra("note");
        if (json != null) {
            note = JsonUtil.fromJson2(json, Note.class);
            // With a note given, its question id is used and "question_id" is ignored.
            questionId = note.getQuestionId();
        } else {
            // A missing extra leaves the id at 0.
            questionId = getIntent().getIntExtra("question_id", 0);
        }
        // Never null, so the comparisons and the concatenation below need no null checks.
        originalText = note == null || note.getContent() == null ? "" : note.getContent();
        editText = (EditText) findViewById(R.id.edit_note);
        if (savedInstanceState == null) {
            String append = getIntent().getStringExtra("note_append");
            // Original "a" with append "b" gives "a\nb"; an empty original gives just "b"; no
            // append keeps "a".
            String text = append == null ? originalText
                    : originalText.length() == 0 ? append : originalText + "\n" + append;
            editText.setText(text);
            // Puts the cursor after the last character.
            editText.setSelection(text.length());
        }
        findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes through the same unsaved-changes check as the back key.
                onBackPressed();
            }
        });
        findViewById(R.id.text_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(editText.getText().toString().trim());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_note;
    }

    @Override
    public void onBackPressed() {
        // Both sides are trimmed, so original "abc" and edited "abc  " leave without the dialog.
        if (!editText.getText().toString().trim().equals(originalText.trim())) {
            delegate.showDialog(NoteEditExitDialog.class, NoteEditExitDialog.applyTheme(note == null));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public BroadcastRouter getBroadcastTargets() {
        // Adds this activity as a receiver of dialog button clicks on top of the base routes.
        return super.getBroadcastTargets().addRoute("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void handleBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            // Only clicks from this activity's NoteEditExitDialog close it; no result is set on
            // that path.
            if (new DialogArgs(intent).matches(this, NoteEditExitDialog.class)) {
                finish();
            }
        } else {
            super.handleBroadcast(intent);
        }
    }

    private void save(String content) {
        int phaseId = UserLogic.getPhaseId4();
        int quizId = UserLogic.getQuizId();
        // The content is already trimmed by the save button, so whitespace-only text counts as
        // empty.
        if (StringUtils.isBlank(content)) {
            // A new note with empty text has nothing to delete, so the screen simply closes.
            if (note == null) {
                finish();
                return;
            }
            new DeleteNoteApi(phaseId, quizId, note) {
                @Override
                protected void onSuccess(Object result) {
                    super.onSuccess(result);
                    // Stores an empty note for the question locally before reporting it cleared.
                    QuestionCollectManager.getInstance().saveEmptyNote(questionId);
                    finishWithState(true);
                }

                @Override
                protected void onFailed(ApiException e) {
                    super.onFailed(e);
                    ToastUtils.showToast("\u4fdd\u5b58\u5931\u8d25");
                }
            }.call(null);
            // Stops the delete path from going on to the save requests.
            return;
        }
        // The edited note keeps every other field of the one it replaces.
        JsonObject json = note == null ? new JsonObject() : JsonUtil.parseObject(note.writeJson());
        // The question id is set even when copying an existing note.
        json.addProperty("questionId", questionId);
        json.addProperty("content", content);
        Note edited = JsonUtil.fromJsonElement(json, Note.class);
        // No incoming note means a new one is added; otherwise the existing one is replaced, and
        // both reply with the saved Note.
        if (note == null) {
            new AddNoteApi(phaseId, quizId, edited, null) {
                @Override
                protected void onSuccess(Object result) {
                    super.onSuccess(result);
                    onSaved((Note) result);
                }

                @Override
                protected void onFailed(ApiException e) {
                    super.onFailed(e);
                    ToastUtils.showToast("\u4fdd\u5b58\u5931\u8d25");
                }
            }.call(null);
        } else {
            new EditNoteApi(phaseId, quizId, edited) {
                @Override
                protected void onSuccess(Object result) {
                    super.onSuccess(result);
                    onSaved((Note) result);
                }

                @Override
                protected void onFailed(ApiException e) {
                    super.onFailed(e);
                    ToastUtils.showToast("\u4fdd\u5b58\u5931\u8d25");
                }
            }.call(null);
        }
    }

    /**
     * Stores the note the server returned, not the edited copy, then reports it as saved.
     */
    final void onSaved(Note saved) {
        QuestionCollectManager.saveNote(saved);
        finishWithState(false);
    }

    /**
     * The only place a RESULT_OK is set, carrying whether the note was cleared.
     */
    final void finishWithState(boolean cleared) {
        Intent data = new Intent();
        data.putExtra("state", cleared);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
